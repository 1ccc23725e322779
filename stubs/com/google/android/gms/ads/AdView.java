// Stand-in for AdMob's AdView: a plain view with no network. Every load fails with a no-fill
// code, on the main thread, as an ad network answers when it has no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private AdListener listener;

    public AdView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void setAdListener( AdListener listener )
    {
        this.listener = listener;
    }

    public void loadAd( AdRequest request )
    {
        new Handler( Looper.getMainLooper() ).post( () -> {
            if( listener != null )
            {
                listener.onAdFailedToLoad( AdRequest.ERROR_CODE_NO_FILL );
            }
        } );
    }

    // no ad ever plays here, so there is nothing to resume or pause
    public void resume()
    {}

    public void pause()
    {}

    public void destroy()
    {
        if( getParent() instanceof ViewGroup )
        {
            ( (ViewGroup)getParent() ).removeView( this );
        }
    }
}
