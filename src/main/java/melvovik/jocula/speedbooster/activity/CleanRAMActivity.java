package melvovik.jocula.speedbooster.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import melvovik.jocula.speedbooster.R;

/**
 * Closes the running background apps that are neither system apps nor this app, tells how many
 * it closed and how much RAM is free, and returns RESULT_OK at once. It shows no screen.
 */
public class CleanRAMActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        closeBackgroundApps();
    }

    /**
     * The whole work of this screen and its subclasses: close the apps, toast, RESULT_OK, finish.
     */
    protected void closeBackgroundApps()
    {
        ActivityManager activityManager = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
        PackageManager packageManager = getPackageManager();

        // The same source the dashboard's power-issue scan counts. The process name before any
        // ':' is the package, and each package is closed once.
        Set<String> packages = new HashSet<>();
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices( Integer.MAX_VALUE )) {
            packages.add( info.process.split( ":" )[0] );
        }

        int closed = 0;
        for (String packageName : packages) {
            if (packageName.equals( getPackageName() )) {
                continue;
            }
            try {
                ApplicationInfo app = packageManager.getApplicationInfo( packageName, 0 );
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    activityManager.killBackgroundProcesses( packageName );
                    closed++;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not an installed package: skipped
            }
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memoryInfo );
        long freeMb = memoryInfo.availMem / 1048576L;
        Toast.makeText( this, getString( R.string.clean_ram_done, closed, freeMb ), Toast.LENGTH_LONG ).show();

        setResult( RESULT_OK );
        finish();
    }
}
