/*
 * Taps the dashboard's quick toggles and checks both the device setting each one changes and its
 * icon. The icon is read either as a colour filter for on or off or as the resource its drawable
 * came from. Wi-Fi, sync, Bluetooth, rotation and brightness flip, while sound and screen timeout
 * step through fixed cycles. GPS, airplane mode and mobile data only open system settings screens.
 * The last test changes settings while the activity is paused and checks the icons after resume.
 */
package melvovik.jocula.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import melvovik.jocula.speedbooster.util.BatteryState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ten quick toggles, and their states re-read on resume. */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
    /**
     * An icon is on when its filter equals toggleOnColor in SRC_ATOP mode; PorterDuffColorFilter
     * compares by colour and mode, so a fresh instance matches. Otherwise the filter must be
     * exactly the off colour, so a third state or a missing filter fails the test instead of
     * reading as off.
     */
    private static boolean on(Activity activity, int icon) {
        Object filter = ((ImageView) activity.findViewById(icon)).getColorFilter();
        if (filter.equals(new PorterDuffColorFilter(BatteryState.toggleOnColor, PorterDuff.Mode.SRC_ATOP))) {
            return true;
        }
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.color_icon_setting_off), PorterDuff.Mode.SRC_ATOP), filter);
        return false;
    }

    private static int image(Activity activity, int icon) {
        // Robolectric records which resource a drawable was loaded from, so icons are told apart
        // without comparing bitmaps.
        return shadowOf(((ImageView) activity.findViewById(icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesSwitchTheDeviceAndTheirIcons() throws Exception {
        Activity activity = AppRunner.start().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The start state is read rather than set, so the check holds whichever way the shadow
        // starts.
        boolean wifiBefore = wifi.isWifiEnabled();
        AppRunner.tap(activity, R.id.button_wifi);
        assertNotEquals(wifiBefore, wifi.isWifiEnabled());
        assertEquals(wifi.isWifiEnabled(), on(activity, R.id.image_wifi));

        boolean syncBefore = ContentResolver.getMasterSyncAutomatically();
        AppRunner.tap(activity, R.id.button_sync);
        assertNotEquals(syncBefore, ContentResolver.getMasterSyncAutomatically());
        assertEquals(!syncBefore, on(activity, R.id.image_sync));

        // Only the icon is checked for Bluetooth: two taps must give opposite states, whatever the
        // first tap shows.
        AppRunner.tap(activity, R.id.button_bluetooth);
        boolean bluetooth = on(activity, R.id.image_bluetooth);
        AppRunner.tap(activity, R.id.button_bluetooth);
        assertNotEquals(bluetooth, on(activity, R.id.image_bluetooth));

        ContentResolver resolver = activity.getContentResolver();
        // Rotation is forced off first, so the tap has one known outcome: 1, with the icon on.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        AppRunner.tap(activity, R.id.button_rotate);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(true, on(activity, R.id.image_rotate));

        // Brightness mode 1 is automatic and 0 is manual; the tap turns automatic off and shows
        // the plain icon, and a second tap brings back the auto icon.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        AppRunner.tap(activity, R.id.button_brightness);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.ic_brightness, image(activity, R.id.image_brightness));
        AppRunner.tap(activity, R.id.button_brightness);
        assertEquals(R.drawable.ic_brightness_auto, image(activity, R.id.image_brightness));

        // GPS, airplane mode and mobile data open their system screens
        AppRunner.tap(activity, R.id.button_gps);
        // GPS and airplane mode start their screens through the application, so their intents are
        // read from its shadow; mobile data is read from the activity's own shadow.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        AppRunner.tap(activity, R.id.button_air);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        AppRunner.tap(activity, R.id.button_data);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void ringerAndTimeoutCycle() throws Exception {
        Activity activity = AppRunner.start().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from silent (0), each tap adds one modulo 3: vibrate 1, normal 2, then silent 0
        // again. The icon is on for the first two and off for silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        int[] ringerImages = {R.drawable.ic_vibration, R.drawable.ic_volume_on, R.drawable.ic_silent};
        for (int i = 0; i < 3; i++) {
            AppRunner.tap(activity, R.id.button_sound);
            assertEquals((i + 1) % 3, audio.getRingerMode());
            assertEquals(ringerImages[i], image(activity, R.id.image_sound));
            assertEquals(i < 2, on(activity, R.id.image_sound));
        }

        ContentResolver resolver = activity.getContentResolver();
        // 12345 is not one of the listed steps, so the first tap gives 15000 with the icon off.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 12345);
        AppRunner.tap(activity, R.id.button_lock_screen);
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(false, on(activity, R.id.image_lock_screen));
        // The taps then walk from 30 s up to 30 min and wrap to 15 s; inside the cycle every step,
        // 15 s included, shows the icon on.
        int[] timeouts = {30000, 60000, 120000, 300000, 600000, 1800000, 15000};
        int[] timeoutImages = {R.drawable.timeout_30s, R.drawable.timeout_1m, R.drawable.timeout_2m,
                R.drawable.timeout_5m, R.drawable.timeout_10m, R.drawable.timeout_30m, R.drawable.timeout_15s};
        for (int i = 0; i < timeouts.length; i++) {
            AppRunner.tap(activity, R.id.button_lock_screen);
            assertEquals(timeouts[i], Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
            assertEquals(timeoutImages[i], image(activity, R.id.image_lock_screen));
            assertEquals(true, on(activity, R.id.image_lock_screen));
        }
    }

    @Test
    public void toggleStatesAreReadAgainOnResume() throws Exception {
        // The controller is kept so that the same activity can be paused and resumed.
        ActivityController<? extends Activity> controller = AppRunner.start();
        Activity activity = controller.get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ContentResolver resolver = activity.getContentResolver();

        controller.pause();
        // All changes happen while paused, so only a re-read on resume can update the icons.
        wifi.setWifiEnabled(true);
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        // 60000 ms matches the one-minute timeout icon checked below.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        controller.resume();
        assertEquals(true, on(activity, R.id.image_wifi));
        assertEquals(true, on(activity, R.id.image_air));
        assertEquals(R.drawable.timeout_1m, image(activity, R.id.image_lock_screen));

        controller.pause();
        // The second round turns both back off, showing that every resume reads the current state.
        wifi.setWifiEnabled(false);
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0);
        controller.resume();
        assertEquals(false, on(activity, R.id.image_wifi));
        assertEquals(false, on(activity, R.id.image_air));
    }
}
