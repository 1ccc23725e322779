/*
 * Feeds the dashboard made-up RAM, storage, thermal-zone and running-app figures and checks the
 * percentages and texts its panels show. The first test points ThermalSensor at a temporary folder
 * of zone files. It then deletes those files to check that the battery temperature takes over. The
 * second test checks how draining apps are counted and when the power-issue panel appears.
 */
package melvovik.jocula.speedbooster.util;

import static melvovik.jocula.speedbooster.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileWriter;

import melvovik.jocula.speedbooster.AppRunner;
import melvovik.jocula.speedbooster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The RAM, storage, CPU-temperature and power-issue panels, from what the device reports. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * A fresh folder for each test, deleted afterwards, holds the fake thermal zones.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes <zone>/temp with a trailing newline, the layout of the sysfs thermal files.
     */
    private void thermalZone(String zone, String temp) throws Exception {
        File dir = new File(folder.getRoot(), zone);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "temp"))) {
            writer.write(temp + "\n");
        }
    }

    @Test
    public void ramStorageAndCpuPanelsShowTheDevice() throws Exception {
        // a quarter of the RAM free
        long totalMb = AppRunner.totalRamMb();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // total/4 MB free leaves 75% in use, the figure the RAM panel shows.
        memory.availMem = totalMb / 4 * 1048576L;
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 64 GB of 4 KB blocks, 16 GB free
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // 4,194,304 free of 16,777,216 blocks of 4 KB is 16 GB free of 64 GB, so 48 GB and 75% are
        // in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304);
        // millidegrees in one zone, whole degrees in another: the highest counts
        thermalZone("thermal_zone0", "45000");
        thermalZone("thermal_zone1", "38");
        ThermalSensor.thermalDir = folder.getRoot().getPath();

        Activity activity = AppRunner.start().get();
        // Before any time passes, the CPU text still shows 0°C.
        assertEquals("0\u00B0C", text(activity, R.id.tv_cpu_info));
        AppRunner.pass(5000);
        AppRunner.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 312, 3800);

        assertEquals("75%", text(activity, R.id.tv_ram_info));
        assertEquals("75%", text(activity, R.id.tv_storage_info));
        assertEquals("48.0 GB", text(activity, R.id.tv_storage_current));
        assertEquals("64.0 GB", text(activity, R.id.tv_storage_total));
        // 45000 is read as millidegrees, 45, and 38 as whole degrees; the higher, 45, is shown.
        assertEquals("45\u00B0C", text(activity, R.id.tv_cpu_info));

        // no readable zone: the battery's temperature stands in
        new File(folder.getRoot(), "thermal_zone0/temp").delete();
        new File(folder.getRoot(), "thermal_zone1/temp").delete();
        AppRunner.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 312, 3800);
        // 312 tenths is 31.2 °C, shown in whole degrees as 31.
        assertEquals("31\u00B0C", text(activity, R.id.tv_cpu_info));
        // Restores the static path so that later tests in the same JVM read the default directory.
        ThermalSensor.thermalDir = "/sys/class/thermal";
    }

    @Test
    public void powerIssuesCountRunningUserAppsOncePerPackage() throws Exception {
        // Both mail rows share one package and count once; the system row and the uninstalled row
        // are left out, so only mail and game remain: 2.
        AppRunner.runningApps(
                new String[] {"com.example.mail", "com.example.mail", ""},
                new String[] {"com.example.mail", "com.example.mail:sync", ""},
                new String[] {"com.example.game", "com.example.game", ""},
                new String[] {"com.android.phone", "com.android.phone", "system"},
                new String[] {"com.example.gone", "com.example.gone", "uninstalled"});

        Activity activity = AppRunner.start().get();
        // the count waits for the four seconds
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_fl_power_issue).getVisibility());
        AppRunner.pass(1000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_fl_power_issue).getVisibility());
        // From the 346 degrees worked out below, 346 of 360 is 96.1 percent, shown as 96%.
        assertEquals("2 apps drain the battery", text(activity, R.id.tv_power_issue));
        // 360 - 2 / 50 * 360 = 346 degrees
        assertEquals("96%", text(activity, R.id.tv_power_issue_info));
    }
}
