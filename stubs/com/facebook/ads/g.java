// Stand-in for Audience Network's banner AdView under its shrunk name, with no network: a load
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

public class g extends TextView implements a_2 {
    private d listener;

    public g( Context context, String placementId, f size )
    {
        super( context );
        setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                (int)( size.heightDp * getResources().getDisplayMetrics().density ) ) );
        setGravity( Gravity.CENTER );
    }

    public void setAdListener( d listener )
    {
        this.listener = listener;
    }

    // load
    public void a()
    {
        setBackgroundColor( 0xFF455A64 );
        setTextColor( Color.WHITE );
        setText( "Ad" );
        new Handler( Looper.getMainLooper() ).post( () -> {
            if( listener != null )
            {
                listener.a( this );
            }
        } );
    }
}
