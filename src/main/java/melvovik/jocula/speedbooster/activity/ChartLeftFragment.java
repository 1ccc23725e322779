/*
 * Reuses all of ChartRightFragment's loading and drawing unchanged; only the day offset differs,
 * moving the window back two local days.
 */
package melvovik.jocula.speedbooster.activity;

import android.os.Bundle;

/**
 * Battery-trend page for two days ago.
 */
public class ChartLeftFragment extends ChartRightFragment {
    public static ChartLeftFragment newInstance()
    {
        ChartLeftFragment fragment = new ChartLeftFragment();
        fragment.setArguments( new Bundle() );
        return fragment;
    }

    @Override
    protected int daysAgo()
    {
        return 2;
    }
}
