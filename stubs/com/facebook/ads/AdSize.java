// Stand-in for Audience Network's AdSize: BANNER_HEIGHT_50 is the 50 dp banner.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize( 50 );
    final int heightDp;

    private AdSize( int heightDp )
    {
        this.heightDp = heightDp;
    }
}
