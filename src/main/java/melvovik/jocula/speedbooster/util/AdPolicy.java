package melvovik.jocula.speedbooster.util;

import android.content.Context;

import com.android.vending.billing.StoreBilling;

import melvovik.jocula.speedbooster.PurchaseHelper;

public class AdPolicy {
    // ads show unless the billing service says that the pro upgrade is owned
    public static boolean shouldShowAds( Context context )
    {
        return !StoreBilling.isOwned( context, PurchaseHelper.PRO_UPGRADE );
    }
}
