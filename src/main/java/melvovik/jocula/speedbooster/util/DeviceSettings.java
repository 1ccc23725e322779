/*
 * Wraps the framework calls behind each quick toggle: wifi, ringer, screen timeout, Bluetooth,
 * master sync, brightness mode, auto-rotate, mobile data, airplane mode and GPS. Instance methods
 * use the context given at construction, while the screen-timeout pair is static and takes a
 * context on each call. Writes to Settings.System all go through putSystemInt. For GPS and
 * airplane mode the toggles open a settings screen in a new task instead of switching. Where the
 * code checks for a missing Bluetooth, telephony or location service, it reports off, and the
 * Bluetooth setter does nothing.
 */
package melvovik.jocula.speedbooster.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads and switches the device settings behind the dashboard's quick toggles.
 */
@SuppressWarnings("deprecation")
public class DeviceSettings {
    /**
     * Services are looked up on each call; only wifi is fetched through the application context.
     */
    private final Context context;

    public DeviceSettings( Context context )
    {
        this.context = context;
    }

    public boolean isWifiEnabled()
    {
        return getWifiManager().isWifiEnabled();
    }

    public void setWifiEnabled( boolean enabled )
    {
        getWifiManager().setWifiEnabled( enabled );
    }

    /**
     * 0 = silent, 1 = vibrate, 2 = normal (AudioManager.RINGER_MODE_*).
     */
    public int getRingerMode()
    {
        return getAudioManager().getRingerMode();
    }

    public void setRingerMode( int mode )
    {
        getAudioManager().setRingerMode( mode );
    }

    /**
     * The screen timeout in milliseconds, or -1 when it cannot be read.
     */
    public static int getScreenTimeout( Context context )
    {
        // Returns -1 when the setting is absent.
        return Settings.System.getInt( context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1 );
    }

    public static void setScreenTimeout( Context context, int milliseconds )
    {
        putSystemInt( context, Settings.System.SCREEN_OFF_TIMEOUT, milliseconds );
    }

    public boolean isBluetoothEnabled()
    {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // A missing adapter, as on a device without Bluetooth, reads as off.
        return adapter != null && adapter.isEnabled();
    }

    public void setBluetoothEnabled( boolean enabled )
    {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            // No adapter means there is nothing to switch, so the request is dropped.
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public boolean isSyncEnabled()
    {
        // The master switch covers automatic sync for all accounts at once.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public void setSyncEnabled( boolean enabled )
    {
        ContentResolver.setMasterSyncAutomatically( enabled );
    }

    /**
     * 0 = manual, 1 = automatic (Settings.System.SCREEN_BRIGHTNESS_MODE_*).
     */
    public int getBrightnessMode()
    {
        // A missing setting reads as 0, that is, manual.
        return Settings.System.getInt( context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0 );
    }

    public void setBrightnessMode( int mode )
    {
        putSystemInt( context, Settings.System.SCREEN_BRIGHTNESS_MODE, mode );
    }

    /**
     * 1 when the screen rotates with the device, else 0.
     */
    public int getAutoRotate()
    {
        // A missing setting reads as 0, that is, fixed orientation.
        return Settings.System.getInt( context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0 );
    }

    public void setAutoRotate( int rotate )
    {
        putSystemInt( context, Settings.System.ACCELEROMETER_ROTATION, rotate );
    }

    public boolean isMobileDataEnabled()
    {
        // SDK 26 is Android 8.0, the first level with TelephonyManager.isDataEnabled.
        if (Build.VERSION.SDK_INT < 26) {
            // Before Android 8 there is no public call; the global setting holds the switch.
            return Settings.Global.getInt( context.getContentResolver(), "mobile_data", 0 ) == 1;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        if (telephonyManager == null) {
            return false;
        }
        try
        {
            // When the app lacks the phone-state permission this call throws SecurityException,
            // which the catch below reports as off.
            return telephonyManager.isDataEnabled();
        }
        catch( SecurityException e )
        {
            return false;
        }
    }

    public boolean isAirplaneModeOn()
    {
        // Any non-zero value counts as on.
        return Settings.Global.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
    }

    public boolean isGpsEnabled()
    {
        LocationManager locationManager = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
        // A missing location service reads as off.
        return locationManager != null && locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * Apps cannot switch GPS, so this opens the location settings screen.
     */
    public void toggleGps()
    {
        openSettings( context, new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
    }

    /**
     * Apps cannot switch airplane mode, so this opens the airplane mode settings screen.
     */
    public void toggleAirplaneMode()
    {
        openSettings( context, new Intent( Settings.ACTION_AIRPLANE_MODE_SETTINGS ) );
    }

    private WifiManager getWifiManager()
    {
        // The wifi manager is taken from the application context, unlike the other services here.
        return (WifiManager)context.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
    }

    private AudioManager getAudioManager()
    {
        return (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
    }

    private BluetoothAdapter getBluetoothAdapter()
    {
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService( Context.BLUETOOTH_SERVICE );
        // Null when there is no Bluetooth service; getAdapter can also return null.
        return bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    private static void putSystemInt( Context context, String name, int value )
    {
        // Writing Settings.System needs the WRITE_SETTINGS grant; the SecurityException thrown
        // without it is not caught here and reaches the caller.
        Settings.System.putInt( context.getContentResolver(), name, value );
    }

    private static void openSettings( Context context, Intent intent )
    {
        // Needed so the screen can be started from a non-activity context; setFlags also replaces
        // any flags already on the intent.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }
}
