package melvovik.jocula.speedbooster;

import android.app.Activity;
import android.widget.Toast;

import com.android.vending.billing.StoreBilling;

/**
 * Buys the pro upgrade, which turns the ads off, through the store's billing service.
 */
public class PurchaseHelper {
    public static final String PRO_UPGRADE = "pro_upgrade";
    private final Activity activity;

    public PurchaseHelper( Activity activity )
    {
        this.activity = activity;
    }

    public void startPurchase()
    {
        // an unpaid answer changes nothing but a word to the user
        if( !StoreBilling.purchase( activity, PRO_UPGRADE ) )
        {
            Toast.makeText( activity, R.string.purchase_unpaid, Toast.LENGTH_SHORT ).show();
        }
    }
}
