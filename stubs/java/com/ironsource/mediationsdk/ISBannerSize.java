// Stand-in for the IronSource mediation SDK: the size handed to banner creation (not the vendor's code).
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
