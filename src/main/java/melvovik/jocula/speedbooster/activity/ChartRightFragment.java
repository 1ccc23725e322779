package melvovik.jocula.speedbooster.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import melvovik.jocula.speedbooster.R;
import melvovik.jocula.speedbooster.prefs.PreferenceStore;
import melvovik.jocula.speedbooster.util.BatteryState;

/**
 * Battery-trend page for today: the day's battery level as a line, 0 to 100% bottom to top,
 * midnight to midnight left to right. The center and left pages extend it with another day.
 */
public class ChartRightFragment extends Fragment {
    public static ChartRightFragment newInstance()
    {
        ChartRightFragment fragment = new ChartRightFragment();
        fragment.setArguments( new Bundle() );
        return fragment;
    }

    // How many days before today this page shows
    protected int daysAgo()
    {
        return 0;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {//onCreateView for Fragment
        // from the day's local midnight to the next one
        Calendar day = Calendar.getInstance();
        day.set( Calendar.HOUR_OF_DAY, 0 );
        day.set( Calendar.MINUTE, 0 );
        day.set( Calendar.SECOND, 0 );
        day.set( Calendar.MILLISECOND, 0 );
        day.add( Calendar.DAY_OF_MONTH, -daysAgo() );
        long from = day.getTimeInMillis();
        day.add( Calendar.DAY_OF_MONTH, 1 );
        long to = day.getTimeInMillis();

        PreferenceStore store = new PreferenceStore( getActivity() );
        List<PreferenceStore.Reading> readings = store.getReadings( from, to );
        store.close();

        if (readings.isEmpty()) {
            TextView note = new TextView( getContext() );
            note.setGravity( Gravity.CENTER );
            note.setText( getString( R.string.chart_no_readings ) );
            return note;
        }
        return new ChartView( getContext(), readings, from, to );
    }

    /**
     * Draws the readings as one line in the theme color.
     */
    static class ChartView extends View {
        private final List<PreferenceStore.Reading> readings;
        private final long from;
        private final long to;
        private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        private final Path path = new Path();

        ChartView( Context context, List<PreferenceStore.Reading> readings, long from, long to )
        {
            super( context );
            this.readings = readings;
            this.from = from;
            this.to = to;
            paint.setStyle( Paint.Style.STROKE );
            paint.setStrokeCap( Paint.Cap.ROUND );
            paint.setStrokeWidth( 2 * getResources().getDisplayMetrics().density );
            paint.setColor( BatteryState.themeColor );
        }

        @Override
        protected void onDraw( Canvas canvas )
        {
            // inset by the line width so the line at 0% or 100% is not cut off
            float inset = paint.getStrokeWidth();
            float width = getWidth() - 2 * inset;
            float height = getHeight() - 2 * inset;
            path.reset();
            for (int n = 0; n < readings.size(); n++) {
                PreferenceStore.Reading reading = readings.get( n );
                float x = inset + width * (reading.time - from) / (to - from);
                float y = inset + height * (100 - reading.level) / 100.0f;
                if (n == 0) {
                    path.moveTo( x, y );
                } else {
                    path.lineTo( x, y );
                }
                if (readings.size() == 1) {
                    // a lone reading is a dot
                    canvas.drawPoint( x, y, paint );
                }
            }
            canvas.drawPath( path, paint );
        }
    }
}
