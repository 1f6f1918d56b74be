// Stand-in for Play services' GooglePlayServicesRepairableException (com.google.android.gms.common):
// nothing here needs repairing, so it is never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
