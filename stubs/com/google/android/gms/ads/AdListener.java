// Stand-in for AdMob's ad listener: onAdFailedToLoad(int) = the ad failed to load, onAdLoaded() =
// an ad loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad( int errorCode )
    {}

    public void onAdLoaded()
    {}
}
