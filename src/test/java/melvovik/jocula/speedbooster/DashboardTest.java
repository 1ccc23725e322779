/*
 * Robolectric tests of the dashboard: its labels, fonts and date at start, a shutdown before the
 * background sweeps run, and how battery broadcasts fill the percent, time-left, charger icon,
 * temperature, voltage and capacity fields and light the charge-stage backgrounds. Each test
 * starts the launcher activity through AppRunner and often lets 5 s pass so the sweep tasks
 * finish. It then sends sticky ACTION_BATTERY_CHANGED broadcasts and reads the views back.
 */
package melvovik.jocula.speedbooster;

import static melvovik.jocula.speedbooster.AppRunner.text;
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
    @Test
    public void startShowsDashboardWithLabelsFontsAndDate() throws Exception {
        Activity activity = AppRunner.start().get();

        assertEquals("Battery", text(activity, R.id.tv_battery));
        assertEquals("Battery trend", text(activity, R.id.battery_trend));
        assertEquals("Quick", text(activity, R.id.tv_quick_charging));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), text(activity, R.id.date));
        // The battery label must have a typeface, the time-left label a non-default one, and the
        // two must differ.
        Typeface condensed = ((TextView) activity.findViewById(R.id.tv_battery)).getTypeface();
        Typeface regular = ((TextView) activity.findViewById(R.id.tv_time_left_text)).getTypeface();
        assertNotNull(condensed);
        assertNotEquals(Typeface.DEFAULT, regular);
        assertNotEquals(condensed, regular);
    }

    @Test
    public void leavingBeforeTheFirstSweepsDoesNotCrash() throws Exception {
        // The activity is torn down before any clock passes; pass then runs whatever it left
        // queued, and the test fails only if that throws.
        AppRunner.start().pause().stop().destroy();
        AppRunner.pass(5000);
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
        // The extras carry tenths of a degree and millivolts: 312 shows as 31.2 °C and 3800 as 3.8
        // V.
        assertEquals("31.2\u00B0C", text(activity, R.id.tv_battery_temp_value));
        assertEquals("3.8 V", text(activity, R.id.tv_battery_von_value));
        // The capacity shown is the level's share of BatteryState.capacity, truncated to an int.
        assertEquals((int) (BatteryState.capacity / 100.0f * 40) + " mAh", text(activity, R.id.tv_battery_cap_value));
    }

    private static String timeLeft(Activity activity) {
        return text(activity, R.id.tv_time_h) + ":" + text(activity, R.id.tv_time_m);
    }

    @Test
    public void timeLeftFollowsChargerAndFullBattery() throws Exception {
        Activity activity = AppRunner.start().get();
        AppRunner.pass(5000);

        AppRunner.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 3900);
        // Discharging at 50% expects 600 minutes, and the unplugged full battery below expects
        // 1200; both fit level × 12 minutes.
        assertEquals("10:00", timeLeft(activity));
        assertEquals("Time left", text(activity, R.id.tv_time_left_text));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_changer_type).getVisibility());

        AppRunner.battery(40, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 300, 3900);
        // 01:31 is 91 minutes, half of the 183 that USB charging gives at 40%, with the half
        // minute dropped.
        assertEquals("01:31", timeLeft(activity));

        AppRunner.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL, 300, 3900);
        assertEquals("00:00", timeLeft(activity));
        assertEquals("100%", text(activity, R.id.tv_battery_percent));
        // A full battery on the charger lights the trickle stage with the theme background.
        assertEquals(BatteryState.themeBackground, stage(activity, R.id.trickle_charging));

        AppRunner.battery(100, 0, BatteryManager.BATTERY_STATUS_FULL, 300, 3900);
        assertEquals("20:00", timeLeft(activity));
    }

    private static int stage(Activity activity, int id) {
        // Reads which drawable resource the background was inflated from, so lit and dim stages
        // compare as resource ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void chargeStagesLightUpByLevel() throws Exception {
        Activity activity = AppRunner.start().get();
        int lit = BatteryState.themeBackground;
        int dim = R.drawable.icon_shape_progress_cyan;
        // The rows straddle the thresholds: full lights from 80% and trickle from 95%, while quick
        // stays lit at every charging level listed.
        int[][] expected = {
                // level, quick, full, trickle
                {79, lit, dim, dim},
                {80, lit, lit, dim},
                {94, lit, lit, dim},
                {95, lit, lit, lit},
        };
        for (int[] row : expected) {
            AppRunner.battery(row[0], BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 300, 3900);
            assertEquals("quick at " + row[0], row[1], stage(activity, R.id.quick_chaging));
            assertEquals("full at " + row[0], row[2], stage(activity, R.id.full_charging));
            assertEquals("trickle at " + row[0], row[3], stage(activity, R.id.trickle_charging));
        }
        // Unplugging at 95% dims quick and trickle again; the full stage is not checked here.
        AppRunner.battery(95, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 3900);
        assertEquals(dim, stage(activity, R.id.quick_chaging));
        assertEquals(dim, stage(activity, R.id.trickle_charging));
    }
}
