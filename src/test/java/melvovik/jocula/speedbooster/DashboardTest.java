package melvovik.jocula.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melvovik.jocula.speedbooster.util.BatteryState;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the battery panel. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDashboardWithLabelsFontsAndDate() throws Exception {
        Activity activity = AppRunner.start().get();

        assertEquals("Battery", text(activity, R.id.tv_battery));
        assertEquals("Battery trend", text(activity, R.id.battery_trend));
        assertEquals("Quick", text(activity, R.id.tv_quick_charging));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), text(activity, R.id.date));
        Typeface condensed = ((TextView) activity.findViewById(R.id.tv_battery)).getTypeface();
        Typeface regular = ((TextView) activity.findViewById(R.id.tv_time_left_text)).getTypeface();
        assertNotNull(condensed);
        assertNotEquals(Typeface.DEFAULT, regular);
        assertNotEquals(condensed, regular);
    }

    @Test
    public void batteryBroadcastFillsBatteryPanel() throws Exception {
        Activity activity = AppRunner.start().get();
        AppRunner.pass(5000);

        AppRunner.battery(40, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 312, 3800);

        assertEquals("40%", text(activity, R.id.tv_battery_percent));
        // charging on USB: (101 - 40) * 3 = 183 minutes
        assertEquals("03", text(activity, R.id.tv_time_h));
        assertEquals("03", text(activity, R.id.tv_time_m));
        assertEquals("Charging time left", text(activity, R.id.tv_time_left_text));
        ImageView charger = activity.findViewById(R.id.img_changer_type);
        assertEquals(View.VISIBLE, charger.getVisibility());
        assertEquals(R.drawable.ic_usb_white_24dp, shadowOf(charger.getDrawable()).getCreatedFromResId());
        assertEquals("31.2\u00B0C", text(activity, R.id.tv_battery_temp_value));
        assertEquals("3.8 V", text(activity, R.id.tv_battery_von_value));
        assertEquals((int) (BatteryState.capacity / 100.0f * 40) + " mAh", text(activity, R.id.tv_battery_cap_value));
    }
}
