package melvovik.jocula.speedbooster.format;

public class SizeFormatter {
    /**
     * Formats a size with one decimal: 3796 MB / 1024 gives "3.7".
     */
    public static String format( double value )
    {
        return String.format( "%.1f", value );
    }
}
