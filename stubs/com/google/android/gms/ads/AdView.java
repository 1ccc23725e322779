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
    public static final int ERROR_CODE_NO_FILL = 3;
    private a listener;

    public AdView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void setAdListener( a listener )
    {
        this.listener = listener;
    }

    // load
    public void a( c_2 request )
    {
        new Handler( Looper.getMainLooper() ).post( () -> {
            if( listener != null )
            {
                listener.a( ERROR_CODE_NO_FILL );
            }
        } );
    }

    // resume and pause: no ad ever plays here, so there is nothing to resume or pause
    public void a()
    {}

    public void b()
    {}

    // destroy
    public void c()
    {
        if( getParent() instanceof ViewGroup )
        {
            ( (ViewGroup)getParent() ).removeView( this );
        }
    }
}
