// Stand-in for AdMob's ad listener under its shrunk name: a(int) = the ad failed to load,
// b() = an ad loaded.
package com.google.android.gms.ads;

public class a {
    public void a( int errorCode )
    {}

    public void b()
    {}
}
