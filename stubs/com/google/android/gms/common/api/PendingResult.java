// Stand-in for Play services' PendingResult (com.google.android.gms.common.api): the local Drive
// stand-in has its result at once and hands it to the callback when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
