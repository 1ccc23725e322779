package melvovik.jocula.speedbooster;

import android.content.Context;

/**
 * The base of the dashboard's AdMob listener, made with the application context.
 */
public class AdLoadListener extends com.google.android.gms.ads.AdListener {
    protected final Context context;

    public AdLoadListener( Context context )
    {
        this.context = context;
    }
}
