/*
 * Drives the dashboard's cards under Robolectric and checks what each one opens or does. The RAM,
 * CPU and optimize cards close running user apps and show a toast. The storage card empties both
 * cache directories, the two battery cards open a details screen, and the tip buttons show
 * dialogs. Each test first builds the device state through shadows or AppRunner, then starts the
 * dashboard with AppRunner.start and taps cards through AppRunner.open or AppRunner.tap.
 */
package melvovik.jocula.speedbooster;

import static melvovik.jocula.speedbooster.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import melvovik.jocula.speedbooster.activity.BatteryInfoActivity;
import melvovik.jocula.speedbooster.activity.CoolDownCPUActivity;
import melvovik.jocula.speedbooster.activity.FastChargeActivity;
import melvovik.jocula.speedbooster.util.BatteryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that the dashboard's cards open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Sets the free RAM that the shadow ActivityManager reports, converting megabytes to bytes
     * with 1048576 (1024 × 1024), so 1234 MB becomes 1,293,942,784 bytes; the service is taken
     * from the given activity.
     */
    private static void freeRam(Activity activity, long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = megabytes * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void cleaningCardsCloseUserAppsAndReplayTheSweeps() throws Exception {
        // Only the two rows whose third field is empty are counted as closed, so the
        // com.android.phone row marked system keeps the toast at 2, not 3.
        AppRunner.runningApps(
                new String[] {"com.example.mail", "com.example.mail:sync", ""},
                new String[] {"com.example.game", "com.example.game", ""},
                new String[] {"com.android.phone", "com.android.phone", "system"});
        Activity activity = AppRunner.start().get();
        AppRunner.pass(5000);
        freeRam(activity, 1234);

        AppRunner.open(activity, R.id.fl_ram_info);
        assertEquals("Apps closed: 2. Free RAM: 1234 MB", ShadowToast.getTextOfLatestToast());
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow remembers the package of the last background kill, so this shows that the
        // last kill went to a user app and not to the phone row.
        assertTrue(shadowOf(manager).getBackgroundPackage().startsWith("com.example."));
        // the result replays the RAM sweep with the figures of now
        freeRam(activity, AppRunner.totalRamMb() / 2);
        AppRunner.pass(1000);
        // With half the RAM free the panel reads 50%; in PanelsTest a quarter free reads 75%, so
        // the figure is the share in use.
        assertEquals("50%", text(activity, R.id.tv_ram_info));

        // The running list is unchanged after the first sweep, so the CPU card again counts 2, and
        // the free RAM it reports is the half set just above.
        assertTrue(AppRunner.open(activity, R.id.fl_cpu_info) instanceof CoolDownCPUActivity);
        assertEquals("Apps closed: 2. Free RAM: " + AppRunner.totalRamMb() / 2 + " MB", ShadowToast.getTextOfLatestToast());

        // nothing left running
        AppRunner.runningApps();
        // With an empty list the optimize card closes nothing but still sets
        // BatteryState.optimized.
        assertTrue(AppRunner.open(activity, R.id.fl_button_optimize) instanceof FastChargeActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Apps closed: 0."));
        assertTrue(BatteryState.optimized);
        AppRunner.pass(1000);
        // With no draining apps the power-issue figure is the full 360 degrees, 100%, and its
        // panel stays hidden; compare 2 apps giving 96% in PanelsTest.
        assertEquals("100%", text(activity, R.id.tv_power_issue_info));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_fl_power_issue).getVisibility());
    }

    @Test
    public void storageCardDeletesTheCacheAndTellsTheBytes() throws Exception {
        Activity activity = AppRunner.start().get();
        // 3000 bytes sit in a subfolder of the internal cache and 2000 in the external cache, so
        // the toast must sum both to 5000, and the nested file shows that deletion reaches into
        // subfolders.
        File cached = new File(activity.getCacheDir(), "images/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "b.bin"))) {
            out.write(new byte[2000]);
        }

        AppRunner.open(activity, R.id.fl_storage_info);
        assertFalse(cached.exists());
        assertEquals(0, activity.getExternalCacheDir().list().length);
        // The cache directory itself survives; only its contents go.
        assertTrue(activity.getCacheDir().exists());
        // The expected size goes through the same Formatter call, so the text follows the test
        // locale rather than a fixed unit string.
        assertEquals("Junk cleaned: " + Formatter.formatShortFileSize(activity, 5000) + " freed",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryWheelAndDetailsRowShowTheBatteryDetails() throws Exception {
        Activity activity = AppRunner.start().get();
        // Sticky, so a receiver registered later for battery changes still gets these values;
        // temperature is in tenths of a degree, so 305 is expected as 30.5 °C, and voltage is in
        // millivolts.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        // The battery wheel and the details row must both open the same screen, with the same
        // text.
        for (int card : new int[] {R.id.fl_progress_battery_info, R.id.layout_battety_more_info}) {
            Activity screen = AppRunner.open(activity, card);
            assertTrue(screen instanceof BatteryInfoActivity);
            assertFalse(screen.isFinishing());
            // The screen's content is read as one TextView, the first child of
            // android.R.id.content, so every row must be in that single text.
            String details = ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0))
                    .getText().toString();
            // Capacity comes from BatteryState.capacity, because the broadcast carries none.
            for (String row : new String[] {"Level: 64%", "Status: Charging", "Health: Good", "Charger: USB",
                    "Voltage: 4100 mV", "Temperature: 30.5 °C", "Technology: Li-ion",
                    "Capacity: " + BatteryState.capacity + " mAh"}) {
                // Passing details as the message prints the whole text when a row is missing.
                assertTrue(details, details.contains(row));
            }
        }
    }

    @Test
    public void tipButtonAndEachStageShowTheirOwnTip() throws Exception {
        Activity activity = AppRunner.start().get();
        String[] tips = activity.getResources().getStringArray(R.array.tip_texts);
        // Button n must show tip n: the general tip button takes index 0 and the three charging
        // stages take 1 to 3, so tip_texts needs at least four entries.
        int[] buttons = {R.id.ll_btn_charging_tip, R.id.quick_chaging, R.id.full_charging, R.id.trickle_charging};
        for (int n = 0; n < 4; n++) {
            AppRunner.tap(activity, buttons[n]);
            assertEquals(tips[n], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
