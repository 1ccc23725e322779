package melvovik.jocula.speedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import melvovik.jocula.speedbooster.util.BatteryState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user starts it, and lets its clock and its sweep threads run. */
public final class AppRunner {
    private AppRunner() {}

    /** Launches the activity of the manifest's launcher intent, as the launcher does. */
    public static ActivityController<? extends Activity> start() throws Exception {
        // a new device: the battery not optimized yet
        BatteryState.optimized = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup();
    }

    /** Lets the app's clock pass, then waits for the sweep tasks and their main-thread updates. */
    public static void pass(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A sticky battery broadcast, as the system sends it. */
    public static void battery(int level, int plugged, int status, int temperature, int voltage) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's RAM in MB, as the dashboard reads it. */
    public static long totalRamMb() {
        return new QuickChargerFragment().readTotalMemory();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a card and runs the screen that it starts; a result goes back as the system hands it. */
    public static Activity open(Activity from, int id) throws Exception {
        tap(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (screen.isFinishing()) {
            shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        }
        return screen;
    }

    /** Running services of installed apps, as the system lists them: {package, process, "system" or ""}. */
    public static void runningApps(String[]... apps) {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.flags = app[2].equals("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            if (!app[2].equals("uninstalled")) {
                shadowOf(context.getPackageManager()).installPackage(info);
            }
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(app[0], app[0] + ".Service");
            service.process = app[1];
            services.add(service);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }
}
