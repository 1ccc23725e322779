// Stand-in for AdMob's ad request (c_2) and its builder (c_2.a) under their shrunk names.
package com.google.android.gms.ads;

public class c_2 {
    public static class a {
        // test devices matter only to the ad network, which this stand-in never asks
        public a b( String testDevice )
        {
            return this;
        }

        public c_2 a()
        {
            return new c_2();
        }
    }
}
