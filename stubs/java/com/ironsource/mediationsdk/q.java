// Stand-in for the IronSource mediation SDK: the size handed to banner creation (not the vendor's code).
package com.ironsource.mediationsdk;

public class q {
    public static final q g = new q();

    private q() {
    }
}
