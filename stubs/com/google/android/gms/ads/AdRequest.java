// Stand-in for the Mobile Ads request (com.google.android.gms.ads.AdRequest): ad services are
// not rebuilt, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code reported to AdListener.onAdFailedToLoad: no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
