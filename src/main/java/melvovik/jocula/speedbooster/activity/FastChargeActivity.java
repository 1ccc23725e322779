package melvovik.jocula.speedbooster.activity;

import android.os.Bundle;

import melvovik.jocula.speedbooster.util.BatteryState;

/**
 * Speeds up charging by closing the background apps (the work of CleanRAMActivity). Started with
 * OPTIMIZE=true it also marks the battery optimized, so the dashboard shows the power wheel full.
 */
public class FastChargeActivity extends CleanRAMActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        if (getIntent().getBooleanExtra( "OPTIMIZE", false )) {
            BatteryState.optimized = true;
        }
        super.onCreate( savedInstanceState );
    }
}
