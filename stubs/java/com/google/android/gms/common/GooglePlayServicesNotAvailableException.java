// Stand-in for Google Play services: Play services missing on the device (not the vendor's code).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
