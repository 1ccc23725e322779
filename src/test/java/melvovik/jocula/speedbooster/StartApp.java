/*
 * Runs the dashboard once as a demo, not as a check: it fakes storage, RAM and two battery
 * readings, starts the activity, prints the visible texts and renders the whole scroll content to
 * a PNG. It asserts nothing, so it fails only on an exception. printTexts walks the view tree
 * depth first, and the drawing step measures the content beyond the 800 dp screen so the image
 * holds every card.
 */
package melvovik.jocula.speedbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric, its host here: `mvn test -Dtest=StartApp`. Prints the
 * dashboard's texts and writes target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // the device: 64 GB of storage with 20 GB free, a third of the RAM free, and its battery,
        // which the system announces at start and again on each change
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 5242880, 5242880);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Divides before converting, so the free RAM stays a whole number of megabytes.
        memory.availMem = AppRunner.totalRamMb() / 3 * 1048576L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        AppRunner.battery(76, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 312, 4123);
        Activity activity = AppRunner.start().get();
        AppRunner.pass(5000);
        // A second reading, 77% and 31.5 °C, arrives once the activity is up, and the texts are
        // printed after it.
        AppRunner.battery(77, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 315, 4130);

        View root = activity.findViewById(android.R.id.content);
        printTexts(root);

        // the scroll view's content, drawn whole
        View content = ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
        // Exact width, the 400 dp screen at xhdpi or 800 px, and unspecified height, so the
        // content takes its full height instead of being clipped to the viewport.
        content.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent; white fills whatever the views leave undrawn.
        bitmap.eraseColor(0xFFFFFFFF);
        content.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/dashboard.png");
    }

    /**
     * Skips any view that is not VISIBLE together with all its children, and prints only TextViews
     * whose text is not empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
