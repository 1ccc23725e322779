package melvovik.jocula.speedbooster.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature from the kernel's thermal zones.
 */
public class ThermalSensor {
    static String thermalDir = "/sys/class/thermal";

    // Highest reading of the last refresh, in tenths of a degree Celsius; 0 when none was read.
    private static int temperature = 0;

    // Reads the temp file of every thermal_zone* directory and keeps the highest reading.
    public static void refresh()
    {
        int highest = 0;
        File[] zones = new File( thermalDir ).listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith( "thermal_zone" )) {
                    continue;
                }
                int tenths = readZone( new File( zone, "temp" ) );
                if (tenths > highest) {
                    highest = tenths;
                }
            }
        }
        temperature = highest;
    }

    /**
     * The CPU temperature in tenths of a degree Celsius, or 0 when no zone could be read.
     */
    public static int getTemperature()
    {
        return temperature;
    }

    private static int readZone( File file )
    {
        try
        {
            BufferedReader reader = new BufferedReader( new FileReader( file ) );
            try
            {
                String line = reader.readLine();
                if (line == null) {
                    return 0;
                }
                long value = Long.parseLong( line.trim() );
                // Most kernels report millidegrees (45000 for 45 °C); some report whole degrees.
                if (value > 1000) {
                    return (int)(value / 100);
                }
                return (int)(value * 10);
            }
            finally
            {
                reader.close();
            }
        }
        catch( IOException | NumberFormatException e )
        {
            return 0;
        }
    }
}
