// Stand-in for Audience Network's banner AdView, with no network: a load
// shows a plain placeholder banner, a solid bar with the word "Ad", and tells the listener that
// the ad loaded, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView( Context context, String placementId, AdSize size )
    {
        super( context );
        setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                (int)( size.heightDp * getResources().getDisplayMetrics().density ) ) );
        setGravity( Gravity.CENTER );
    }

    public void setAdListener( AdListener listener )
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        setBackgroundColor( 0xFF455A64 );
        setTextColor( Color.WHITE );
        setText( "Ad" );
        new Handler( Looper.getMainLooper() ).post( () -> {
            if( listener != null )
            {
                listener.onAdLoaded( this );
            }
        } );
    }
}
