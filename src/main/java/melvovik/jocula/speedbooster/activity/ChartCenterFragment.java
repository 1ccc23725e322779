/*
 * Reuses all of ChartRightFragment's loading and drawing unchanged; only the day offset differs,
 * moving the window back one local midnight-to-midnight day.
 */
package melvovik.jocula.speedbooster.activity;

import android.os.Bundle;

/**
 * Battery-trend page for yesterday.
 */
public class ChartCenterFragment extends ChartRightFragment {
    public static ChartCenterFragment newInstance()
    {
        ChartCenterFragment fragment = new ChartCenterFragment();
        fragment.setArguments( new Bundle() );
        return fragment;
    }

    @Override
    protected int daysAgo()
    {
        return 1;
    }
}
