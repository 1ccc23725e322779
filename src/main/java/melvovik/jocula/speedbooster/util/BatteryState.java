package melvovik.jocula.speedbooster.util;

import melvovik.jocula.speedbooster.R;

/**
 * The battery readings last received, shared by the screens, and the theme they are drawn in.
 */
public class BatteryState {
    public static int level;
    public static int plugged;
    // Tenths of a degree Celsius, as in the battery broadcast: 312 is 31.2 °C.
    public static int temperature;
    // Millivolts.
    public static int voltage;
    // mAh of a full battery.
    public static int capacity;
    public static boolean full;
    public static boolean optimized;

    // Color of a toggle that is on; the off color is the grey color_icon_setting_off.
    public static int toggleOnColor = 0xFF00A99D;
    // Color of the action bar and the battery header.
    public static int themeColor = 0xFF00796B;
    // Background of a lit charge stage and of the RAM card.
    public static int themeBackground = R.drawable.icon_shape_progress_theme;
}
