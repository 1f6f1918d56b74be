// Stand-in for Play services' Status (com.google.android.gms.common.api): whether a call succeeded.
package com.google.android.gms.common.api;

public class Status {

    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
