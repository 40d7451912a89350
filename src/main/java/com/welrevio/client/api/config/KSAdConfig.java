package com.welrevio.client.api.config;

/**
 * An ad network's settings (the parameter of VunglePlugin.setAdConfig).
 */
public class KSAdConfig {
}
