// Stand-in for the Mobile Ads listener (com.google.android.gms.ads.AdListener): the ad views
// of this stand-in only ever report onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
