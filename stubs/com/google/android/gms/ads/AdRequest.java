// Stand-in for AdMob's ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        // test devices matter only to the ad network, which this stand-in never asks
        public Builder addTestDevice( String testDevice )
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
