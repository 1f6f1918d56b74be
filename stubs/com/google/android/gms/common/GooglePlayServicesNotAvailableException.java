// Stand-in for Play services' GooglePlayServicesNotAvailableException (com.google.android.gms.common):
// nothing here needs Play services, so it is never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
