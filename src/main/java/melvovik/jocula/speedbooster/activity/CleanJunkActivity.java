package melvovik.jocula.speedbooster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;

import melvovik.jocula.speedbooster.R;

/**
 * Deletes this app's cache files (internal and external cache folders, keeping the folders),
 * tells how much it freed and returns RESULT_OK at once. It shows no screen.
 */
public class CleanJunkActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // getExternalCacheDir() is null when there is no external storage
        long freed = clearFolder( getCacheDir() ) + clearFolder( getExternalCacheDir() );
        Toast.makeText( this, getString( R.string.clean_junk_done, Formatter.formatShortFileSize( this, freed ) ),
                Toast.LENGTH_LONG ).show();
        setResult( RESULT_OK );
        finish();
    }

    /**
     * Deletes everything inside folder, recursively, and returns the bytes of the files deleted.
     * The folder itself stays.
     */
    private long clearFolder( File folder )
    {
        long freed = 0;
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += clearFolder( file );
                file.delete();
            } else {
                long size = file.length();
                if (file.delete()) {
                    freed += size;
                }
            }
        }
        return freed;
    }
}
