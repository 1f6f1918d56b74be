// Stand-in for Play services' Result (com.google.android.gms.common.api): a call's outcome.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
