package com.velberia.ads.inner;

/**
 * Ad network names. A layout's config "source" is matched by suffix against these, and
 * PLUGIN_IS / PLUGIN_UNITYADS are also reported as the network name.
 */
public class PluginConst {
    public static final String PLUGIN_ADCOLONY = "AdColony";
    public static final String PLUGIN_ADMOB = "AdMob";
    public static final String PLUGIN_APPLOVIN = "AppLovin";
    public static final String PLUGIN_ADFB = "Fb";
    public static final String PLUGIN_IS = "IronSource";
    public static final String PLUGIN_UNITYADS = "UnityAds";
    public static final String PLUGIN_VUNGLE = "Vungle";
}
