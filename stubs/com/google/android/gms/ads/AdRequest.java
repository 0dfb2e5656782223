/*
 * Stand-in for Google Mobile Ads, an ad service that can't be had here. No ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
