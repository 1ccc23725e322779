/*
 * Robolectric tests of the menu's temperature unit and of how owning the pro upgrade affects ads.
 * chooseUnit opens the menu from the dashboard, clicks one choice, then pauses and resumes the
 * dashboard before its temperature fields are read. Ownership is switched through
 * StoreBilling.setOwnedForTest and reset after each test.
 */
package melvovik.jocula.speedbooster;

import static melvovik.jocula.speedbooster.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StoreBilling;

import melvovik.jocula.speedbooster.activity.MenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The menu's temperature unit, the pro purchase and the ad policy. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndProTest {
    @After
    public void notOwned() {
        // The owned flag is set through a static call, so without this reset it would carry into
        // the next test.
        StoreBilling.setOwnedForTest(PurchaseHelper.PRO_UPGRADE, false);
    }

    private static void chooseUnit(ActivityController<? extends Activity> dashboard, int choice) throws Exception {
        Activity menu = AppRunner.open(dashboard.get(), R.id.btn_menu);
        assertTrue(menu instanceof MenuActivity);
        // The unit choices are the second child of the menu's root layout; index 1 picks
        // Fahrenheit and 0 Celsius, as the test below expects.
        ViewGroup units = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        units.getChildAt(choice).performClick();
        assertTrue(menu.isFinishing());
        dashboard.pause().resume();
    }

    @Test
    public void menuChoiceSwitchesTemperaturesBetweenCelsiusAndFahrenheit() throws Exception {
        ActivityController<? extends Activity> dashboard = AppRunner.start();
        Activity activity = dashboard.get();
        AppRunner.battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 312, 3800);
        AppRunner.pass(5000);

        chooseUnit(dashboard, 1);
        // 31.2 °C × 9/5 + 32 = 88.16, shown to one decimal as 88.2 °F.
        assertEquals("88.2\u00B0F", text(activity, R.id.tv_battery_temp_value));
        // the CPU falls back to the battery's 31 °C here when the machine has no thermal zone
        assertTrue(text(activity, R.id.tv_cpu_info).endsWith("\u00B0F"));

        chooseUnit(dashboard, 0);
        assertEquals("31.2\u00B0C", text(activity, R.id.tv_battery_temp_value));
        assertTrue(text(activity, R.id.tv_cpu_info).endsWith("\u00B0C"));
    }

    @Test
    public void getProAnswersUnpaidAndAdsStay() throws Exception {
        Activity activity = AppRunner.start().get();
        AppRunner.pass(100);

        AppRunner.tap(activity, R.id.icon_get_pro);
        // Without ownership the tap answers with the unpaid toast and leaves both the pro icon and
        // the ad view showing.
        assertEquals(activity.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_get_pro).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
    }

    @Test
    public void ownedUpgradeHidesAdsOnResumeAndLoadsNone() throws Exception {
        ActivityController<? extends Activity> dashboard = AppRunner.start();
        AppRunner.pass(100);
        assertEquals(View.VISIBLE, dashboard.get().findViewById(R.id.view_ad).getVisibility());

        StoreBilling.setOwnedForTest(PurchaseHelper.PRO_UPGRADE, true);
        // Owning the upgrade hides the ad view on the next resume, with no restart.
        dashboard.pause().resume();
        assertEquals(View.GONE, dashboard.get().findViewById(R.id.view_ad).getVisibility());

        Activity activity = AppRunner.start().get();
        AppRunner.pass(100);
        assertEquals(View.GONE, activity.findViewById(R.id.icon_get_pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_ad).getVisibility());
        // A fresh start with the upgrade owned also hides the pro icon and puts no banner in the
        // Facebook container, which holds one when the upgrade is not owned.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adFBView)).getChildCount());
    }
}
