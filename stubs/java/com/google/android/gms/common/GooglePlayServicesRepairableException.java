// Stand-in for Google Play services: Play services present but in need of an update (not the vendor's code).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
