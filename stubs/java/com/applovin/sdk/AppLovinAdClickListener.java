// Stand-in for the AppLovin SDK: click listener (not the vendor's code).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
