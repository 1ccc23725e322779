package melvovik.jocula.speedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user starts it, and lets its clock and its sweep threads run. */
final class AppRunner {
    private AppRunner() {}

    /** Launches the activity of the manifest's launcher intent, as the launcher does. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup();
    }

    /** Lets the app's clock pass, then waits for the sweep tasks and their main-thread updates. */
    static void pass(long millis) throws InterruptedException {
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
    static void battery(int level, int plugged, int status, int temperature, int voltage) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
