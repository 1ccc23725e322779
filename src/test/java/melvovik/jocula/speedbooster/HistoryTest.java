/*
 * Robolectric tests of the battery history. Battery broadcasts sent while the dashboard runs must
 * appear in the history screen's list, newest first, and a later start must show them on the trend
 * pager. The history screen opens from a tap on the usage card. The first child of its content
 * view is a ListView when there are entries and a TextView note when there are none.
 */
package melvovik.jocula.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import melvovik.jocula.speedbooster.activity.BatteryChargeHistory;
import melvovik.jocula.speedbooster.activity.ChartCenterFragment;
import melvovik.jocula.speedbooster.activity.ChartRightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery history: recorded while the app runs, listed, and drawn on the trend pager. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * A plugged extra of 0 means no charger is connected.
     */
    private static final int NONE = 0;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    /** The view of the trend pager's page of that class. */
    private static View page(Activity activity, Class<? extends Fragment> pageClass) {
        // Takes the activity's first support fragment as the dashboard; the pager's pages are its
        // child fragments. Returns null when no page has exactly that class.
        Fragment dashboard = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : dashboard.getChildFragmentManager().getFragments()) {
            if (page.getClass() == pageClass) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void changedReadingsAreRecordedListedNewestFirstAndDrawnOnTodaysPage() throws Exception {
        Activity activity = AppRunner.start().get();
        // Four broadcasts go out, but the list must hold three entries. The second differs from
        // the first only in temperature and voltage, the third lowers the level and the fourth
        // plugs in USB.
        AppRunner.battery(50, NONE, DISCHARGING, 300, 3900);
        AppRunner.battery(50, NONE, DISCHARGING, 310, 3950);
        AppRunner.battery(49, NONE, DISCHARGING, 300, 3900);
        AppRunner.battery(49, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300, 3900);

        Activity history = AppRunner.open(activity, R.id.layout_battery_usage_info);
        assertTrue(history instanceof BatteryChargeHistory);
        ListView list = (ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        String newest = list.getAdapter().getItem(0).toString();
        // Entries show the level and end with the charger name: the newest is the USB reading at
        // 49%, the oldest a 50% reading on None.
        assertTrue(newest, newest.contains("49%") && newest.endsWith("USB"));
        String oldest = list.getAdapter().getItem(2).toString();
        assertTrue(oldest, oldest.contains("50%") && oldest.endsWith("None"));

        // a new start draws today's readings; yesterday has none
        Activity again = AppRunner.start().get();
        // The page is matched only by simple class name, which checks that today's page is a
        // chart.
        assertEquals("ChartView", page(again, ChartRightFragment.class).getClass().getSimpleName());
        assertEquals(again.getString(R.string.chart_no_readings), ((TextView) page(again, ChartCenterFragment.class)).getText());
    }

    @Test
    public void historyWithoutReadingsShowsANote() throws Exception {
        Activity history = AppRunner.open(AppRunner.start().get(), R.id.layout_battery_usage_info);
        TextView note = (TextView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(history.getString(R.string.history_empty), note.getText().toString());
    }
}
