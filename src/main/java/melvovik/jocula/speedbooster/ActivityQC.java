/*
 * Starts the app: it reads the battery's design capacity into the shared BatteryState, creates the
 * purchase helper and puts the dashboard fragment into the content area. While the activity lives,
 * a receiver writes each battery broadcast whose level or plug state differs from the previous one
 * into the SQLite history. The previous values are seeded from the newest stored reading, so a
 * restart does not store a duplicate row. The receiver and the store opened in onCreate are both
 * released in onDestroy.
 */
package melvovik.jocula.speedbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import melvovik.jocula.speedbooster.activity.MenuActivity;
import melvovik.jocula.speedbooster.prefs.PreferenceStore;
import melvovik.jocula.speedbooster.util.BatteryState;

/**
 * The start: shows the dashboard and hands it every activity result, since the cards start their
 * screens through this activity. While it runs it records the battery history.
 */
public class ActivityQC extends FragmentActivity {
    /**
     * Static, so other classes can reach it without this activity; it is replaced on every
     * onCreate and keeps a reference to the activity it was built with.
     */
    public static PurchaseHelper purchaseHelper;
    private QuickChargerFragment dashboard;
    private PreferenceStore historyStore;
    /**
     * -1 is never a level or plug value the receiver reads, so with an empty history the first
     * broadcast is always stored.
     */
    private int lastLevel = -1;
    private int lastPlugged = -1;

    /**
     * Stores a reading only when the level or the plug state differs from the last one stored.
     */
    private final BroadcastReceiver historyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            // The raw level is stored without dividing by the broadcast's scale; a missing extra
            // reads as 0.
            int level = intent.getIntExtra( "level", 0 );
            int plugged = intent.getIntExtra( "plugged", 0 );
            // Example: after storing 80/1, another 80/1 is skipped, while 80/0 (unplugged) is
            // stored.
            if( level != lastLevel || plugged != lastPlugged )
            {
                historyStore.addReading( System.currentTimeMillis(), level, plugged );
                lastLevel = level;
                lastPlugged = plugged;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        BatteryState.capacity = readDesignCapacity();
        purchaseHelper = new PurchaseHelper( this );

        historyStore = new PreferenceStore( this );
        // The whole history comes back oldest first, so the last element is the newest stored
        // reading.
        List<PreferenceStore.Reading> readings = historyStore.getReadings( 0, Long.MAX_VALUE );
        if( !readings.isEmpty() )
        {
            lastLevel = readings.get( readings.size() - 1 ).level;
            lastPlugged = readings.get( readings.size() - 1 ).plugged;
        }
        // Battery broadcasts are sticky, so registering delivers the current state at once; it is
        // stored only if it differs from the seeded values.
        registerReceiver( historyReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );

        dashboard = QuickChargerFragment.newInstance( this );
        getSupportFragmentManager().beginTransaction().replace( android.R.id.content, dashboard ).commit();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // onCreate assigns dashboard before any result can arrive, so the dashboard always gets
        // the forwarded result.
        dashboard.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onDestroy()
    {
        // The receiver writes through historyStore, so it is unregistered before the store is
        // closed.
        unregisterReceiver( historyReceiver );
        historyStore.close();
        super.onDestroy();
    }

    public void openMenu()
    {
        startActivity( new Intent( this, MenuActivity.class ) );
    }

    /**
     * The full battery's design capacity in mAh, from the system's power profile; 0 where it
     * can't be read.
     */
    private int readDesignCapacity()
    {
        try
        {
            // Any failure here, such as a missing class or method or a null result, lands in the
            // catch and gives 0.
            Object powerProfile = Class.forName( "com.android.internal.os.PowerProfile" )
                    .getConstructor( Context.class ).newInstance( this );
            // The result is unboxed from Double and then truncated: 3000.0 becomes 3000.
            return (int)(double)(Double)powerProfile.getClass().getMethod( "getBatteryCapacity" )
                    .invoke( powerProfile );
        }
        catch( Exception e )
        {
            return 0;
        }
    }
}
