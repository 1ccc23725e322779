// Stand-in for the app store's billing service. Nothing can be paid here: every purchase and
// every ownership query answers unpaid. Only a test's own call may mark a product owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {
    private static final Set<String> ownedForTest = new HashSet<>();

    // returns whether the product was paid for
    public static boolean purchase( Activity activity, String productId )
    {
        return false;
    }

    public static boolean isOwned( Context context, String productId )
    {
        return ownedForTest.contains( productId );
    }

    // for tests only
    public static void setOwnedForTest( String productId, boolean owned )
    {
        if( owned )
        {
            ownedForTest.add( productId );
        }
        else
        {
            ownedForTest.remove( productId );
        }
    }
}
