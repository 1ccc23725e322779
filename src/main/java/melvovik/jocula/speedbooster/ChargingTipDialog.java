package melvovik.jocula.speedbooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

/**
 * Shows a charging tip: 1 the general tip, 2 to 4 the quick, full and trickle stages.
 */
public class ChargingTipDialog {
    private final Activity activity;

    public ChargingTipDialog( Activity activity )
    {
        this.activity = activity;
    }

    public void showTip( int n )
    {
        Resources res = activity.getResources();
        // OK with no listener just dismisses the dialog
        new AlertDialog.Builder( activity )
                .setTitle( res.getStringArray( R.array.tip_titles )[n - 1] )
                .setMessage( res.getStringArray( R.array.tip_texts )[n - 1] )
                .setPositiveButton( android.R.string.ok, null )
                .show();
    }
}
