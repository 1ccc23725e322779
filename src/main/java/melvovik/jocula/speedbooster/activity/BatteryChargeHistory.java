/*
 * Reads the whole battery history once, closes the store straight away, and builds the screen in
 * code. When nothing is stored it shows a centered note. Otherwise it shows a plain list with one
 * formatted row per reading, from the newest back to the oldest. Each row's charger word comes
 * from BatteryInfoActivity.chargerWord, so it matches the info screen.
 */
package melvovik.jocula.speedbooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melvovik.jocula.speedbooster.R;
import melvovik.jocula.speedbooster.prefs.PreferenceStore;

/**
 * Lists all recorded battery readings, newest first: time, level and charger.
 */
public class BatteryChargeHistory extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setTitle( R.string.history_title );

        PreferenceStore store = new PreferenceStore( this );
        List<PreferenceStore.Reading> readings = store.getReadings( 0, Long.MAX_VALUE );
        // All readings are already in the list, so nothing after this line needs the database.
        store.close();

        if (readings.isEmpty()) {
            TextView note = new TextView( this );
            note.setGravity( Gravity.CENTER );
            note.setText( R.string.history_empty );
            setContentView( note );
            return;
        }

        // the store gives them oldest first
        List<String> rows = new ArrayList<>();
        // Walks from the last index down to 0, turning the store's oldest-first order into newest
        // first.
        for (int n = readings.size() - 1; n >= 0; n--) {
            PreferenceStore.Reading reading = readings.get( n );
            String time = DateUtils.formatDateTime( this, reading.time,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE );
            // The history_row format takes the time, the level and the charger word, in that
            // order.
            rows.add( getString( R.string.history_row, time, reading.level,
                    BatteryInfoActivity.chargerWord( this, reading.plugged ) ) );
        }

        ListView list = new ListView( this );
        list.setAdapter( new ArrayAdapter<>( this, android.R.layout.simple_list_item_1, rows ) );
        setContentView( list );
    }
}
