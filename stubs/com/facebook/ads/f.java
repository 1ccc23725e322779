// Stand-in for Audience Network's AdSize under its shrunk name: f.a is the 50 dp banner.
package com.facebook.ads;

public class f {
    public static final f a = new f( 50 );
    final int heightDp;

    private f( int heightDp )
    {
        this.heightDp = heightDp;
    }
}
