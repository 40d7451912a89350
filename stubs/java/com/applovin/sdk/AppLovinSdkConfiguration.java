// Stand-in for the AppLovin SDK: the configuration handed to the init listener (not the vendor's code).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
