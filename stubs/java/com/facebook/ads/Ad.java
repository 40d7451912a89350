// Stand-in for the Facebook Audience Network SDK: what every ad object has (not the vendor's code).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
