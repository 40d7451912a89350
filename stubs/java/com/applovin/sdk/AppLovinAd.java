// Stand-in for the AppLovin SDK: a loaded ad (not the vendor's code).
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
