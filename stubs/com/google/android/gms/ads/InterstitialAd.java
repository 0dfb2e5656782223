/*
 * Stand-in for Google Mobile Ads, an ad service that can't be had here. No ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Never: no ad loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Never: no ad loads. */
    public boolean isLoading() {
        return false;
    }

    /** There is nothing to show. */
    public void show() {
    }
}
