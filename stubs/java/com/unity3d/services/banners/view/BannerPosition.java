// Stand-in for the Unity Ads SDK: where a banner goes (not the vendor's code).
package com.unity3d.services.banners.view;

public enum BannerPosition {
    TOP_CENTER, BOTTOM_CENTER
}
