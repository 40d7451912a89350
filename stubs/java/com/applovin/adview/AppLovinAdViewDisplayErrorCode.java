// Stand-in for the AppLovin SDK: why a banner failed to display; the stand-in never fails a display (not the vendor's code).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
