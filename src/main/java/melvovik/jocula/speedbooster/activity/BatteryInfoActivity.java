package melvovik.jocula.speedbooster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import melvovik.jocula.speedbooster.R;
import melvovik.jocula.speedbooster.util.BatteryState;

/**
 * Shows the battery's details from the last battery broadcast. Back returns to the dashboard.
 */
public class BatteryInfoActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setTitle( R.string.batinfo_title );

        // The sticky broadcast holds the latest battery state; no receiver is kept
        Intent battery = registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        if (battery == null) {
            battery = new Intent();
        }
        int level = battery.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
        int scale = battery.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
        String technology = battery.getStringExtra( BatteryManager.EXTRA_TECHNOLOGY );

        String[] rows = {
                getString( R.string.batinfo_level, scale > 0 ? level * 100 / scale : level ),
                getString( R.string.batinfo_status, word( R.array.batinfo_status_words,
                        battery.getIntExtra( BatteryManager.EXTRA_STATUS, 0 ) ) ),
                getString( R.string.batinfo_health, word( R.array.batinfo_health_words,
                        battery.getIntExtra( BatteryManager.EXTRA_HEALTH, 0 ) ) ),
                getString( R.string.batinfo_charger, chargerWord( this,
                        battery.getIntExtra( BatteryManager.EXTRA_PLUGGED, 0 ) ) ),
                getString( R.string.batinfo_voltage, battery.getIntExtra( BatteryManager.EXTRA_VOLTAGE, 0 ) ),
                // the broadcast gives tenths of a degree Celsius
                getString( R.string.batinfo_temperature,
                        battery.getIntExtra( BatteryManager.EXTRA_TEMPERATURE, 0 ) / 10.0f ),
                getString( R.string.batinfo_technology,
                        technology != null ? technology : getString( R.string.batinfo_unknown ) ),
                getString( R.string.batinfo_capacity, BatteryState.capacity )
        };

        TextView text = new TextView( this );
        int padding = (int)(16 * getResources().getDisplayMetrics().density);
        text.setPadding( padding, padding, padding, padding );
        text.setTextSize( 18 );
        text.setLineSpacing( 0, 1.5f );
        text.setText( TextUtils.join( "\n", rows ) );
        setContentView( text );
    }

    // The word at index in a words array; the first word (unknown) for an index it does not hold
    private String word( int arrayId, int index )
    {
        String[] words = getResources().getStringArray( arrayId );
        return index >= 0 && index < words.length ? words[index] : words[0];
    }

    /**
     * The charger word for a BatteryManager plugged value: none, AC, USB, or other.
     */
    static String chargerWord( Context context, int plugged )
    {
        String[] words = context.getResources().getStringArray( R.array.charger_words );
        return plugged >= 0 && plugged < words.length - 1 ? words[plugged] : words[words.length - 1];
    }
}
