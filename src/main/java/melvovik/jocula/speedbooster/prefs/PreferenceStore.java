/*
 * Wraps one SQLiteOpenHelper over two tables. The settings table holds one string value per key,
 * and writing a key replaces its row. The readings table is a log of time, level and plug state
 * that only grows. A missing setting falls back to the DEFAULTS map. Each instance builds its own
 * helper on the application context, and the database opens on the first get or set. Callers
 * create a store, use it and call close.
 */
package melvovik.jocula.speedbooster.prefs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings (key/value strings) and its battery history, kept in SQLite.
 */
public class PreferenceStore {
    private static final String DATABASE_NAME = "speedbooster.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_SETTINGS =
            "CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)";
    /**
     * There is no key, so duplicate rows are allowed; rowid orders readings that share a time.
     */
    private static final String CREATE_READINGS =
            "CREATE TABLE readings (time INTEGER, level INTEGER, plugged INTEGER)";

    private static final String SELECT_VALUE =
            "SELECT value FROM settings WHERE key = ?";
    /**
     * Because key is the PRIMARY KEY, a second write to the same key overwrites the row: setting
     * TEMP_UNIT to "0" twice leaves one row.
     */
    private static final String REPLACE_VALUE =
            "INSERT OR REPLACE INTO settings (key, value) VALUES (?, ?)";
    private static final String INSERT_READING =
            "INSERT INTO readings (time, level, plugged) VALUES (?, ?, ?)";
    // The readings columns have INTEGER affinity, so the bound text arguments compare as numbers.
    private static final String SELECT_READINGS =
            "SELECT time, level, plugged FROM readings WHERE time >= ? AND time < ? ORDER BY time, rowid";

    // Values used for keys that were never stored. TEMP_UNIT 1 is Celsius.
    private static final Map<String, String> DEFAULTS = new HashMap<>();
    static {
        // The only default; getValue returns null for any other key that was never stored.
        DEFAULTS.put( "TEMP_UNIT", "1" );
    }

    /**
     * One battery history row.
     */
    public static class Reading {
        public final long time;
        public final int level;
        public final int plugged;

        public Reading( long time, int level, int plugged )
        {
            this.time = time;
            this.level = level;
            this.plugged = plugged;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper( Context context )
        {
            super( context, DATABASE_NAME, null, DATABASE_VERSION );
        }

        @Override
        public void onCreate( SQLiteDatabase db )
        {
            // Runs only when the database file is first created, so both tables are created
            // together.
            db.execSQL( CREATE_SETTINGS );
            db.execSQL( CREATE_READINGS );
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
        {
        }
    }

    private final DatabaseHelper helper;

    public PreferenceStore( Context context )
    {
        // The helper holds the application context, not the activity passed in.
        helper = new DatabaseHelper( context.getApplicationContext() );
    }

    /**
     * The stored value for the key, else the key's default; null for an unknown key.
     */
    public String getValue( String key )
    {
        Cursor cursor = helper.getReadableDatabase().rawQuery( SELECT_VALUE, new String[] { key } );
        try
        {
            // A row whose value is NULL also falls back to the default.
            if (cursor.moveToFirst() && !cursor.isNull( 0 )) {
                return cursor.getString( 0 );
            }
        }
        finally
        {
            cursor.close();
        }
        return DEFAULTS.get( key );
    }

    public void setValue( String key, String value )
    {
        // Opens or creates the database on the first call.
        helper.getWritableDatabase().execSQL( REPLACE_VALUE, new Object[] { key, value } );
    }

    public void addReading( long time, int level, int plugged )
    {
        helper.getWritableDatabase().execSQL( INSERT_READING, new Object[] { time, level, plugged } );
    }

    /**
     * The readings with from <= time < to, oldest first.
     */
    public List<Reading> getReadings( long from, long to )
    {
        List<Reading> readings = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery( SELECT_READINGS,
                new String[] { Long.toString( from ), Long.toString( to ) } );
        try
        {
            while (cursor.moveToNext()) {
                readings.add( new Reading( cursor.getLong( 0 ), cursor.getInt( 1 ), cursor.getInt( 2 ) ) );
            }
        }
        finally
        {
            cursor.close();
        }
        return readings;
    }

    public void close()
    {
        // Closes the helper's open database; each caller closes its own store.
        helper.close();
    }
}
