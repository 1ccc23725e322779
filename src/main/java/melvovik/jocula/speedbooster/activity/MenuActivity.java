/*
 * Builds the temperature-unit screen in code: a label above a two-button radio group. The initial
 * selection comes from the stored TEMP_UNIT. The store opened in onCreate stays open for the
 * change listener and is closed in onDestroy. Any stored value other than "1" preselects
 * Fahrenheit. PreferenceStore returns "1" for a TEMP_UNIT that was never stored, so a fresh
 * install starts on Celsius.
 */
package melvovik.jocula.speedbooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import melvovik.jocula.speedbooster.R;
import melvovik.jocula.speedbooster.prefs.PreferenceStore;

/**
 * The app's menu: the temperature unit the dashboard shows, stored under TEMP_UNIT ("1" Celsius,
 * "0" Fahrenheit). A choice is saved and the menu closes; the dashboard re-reads it on resume.
 */
public class MenuActivity extends Activity {
    private PreferenceStore settingsStore;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        settingsStore = new PreferenceStore( this );

        TextView label = new TextView( this );
        label.setText( R.string.menu_temp_unit );

        final RadioButton celsius = new RadioButton( this );
        // RadioGroup checks buttons and reports the choice by view id, so each button needs its
        // own id; generateViewId gives one that does not clash.
        celsius.setId( View.generateViewId() );
        celsius.setText( R.string.menu_celsius );
        RadioButton fahrenheit = new RadioButton( this );
        fahrenheit.setId( View.generateViewId() );
        fahrenheit.setText( R.string.menu_fahrenheit );

        RadioGroup unitGroup = new RadioGroup( this );
        unitGroup.addView( celsius );
        unitGroup.addView( fahrenheit );
        // Only the exact string "1" selects Celsius; "0", any other string or null selects
        // Fahrenheit.
        unitGroup.check( "1".equals( settingsStore.getValue( "TEMP_UNIT" ) ) ? celsius.getId() : fahrenheit.getId() );
        // set after the check above, so only the user's choice is stored
        unitGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId )
            {
                // Only "1" or "0" is ever written. The menu finishes after the first change, so
                // one choice is saved per visit.
                settingsStore.setValue( "TEMP_UNIT", checkedId == celsius.getId() ? "1" : "0" );
                finish();
            }
        } );

        LinearLayout layout = new LinearLayout( this );
        layout.setOrientation( LinearLayout.VERTICAL );
        int padding = (int)(16 * getResources().getDisplayMetrics().density);
        layout.setPadding( padding, padding, padding, padding );
        layout.addView( label );
        layout.addView( unitGroup );
        setContentView( layout );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The listener can only run while the activity is alive, so closing the store here does
        // not cut off a pending write.
        settingsStore.close();
    }
}
