// Stand-in for the support library's FragmentPagerAdapter under its shrunk name: each page holds
// the fragment a(position), added to the page's container through the fragment manager.
package android.support.v4.b;

import android.support.v4.view.aa;
import android.view.ViewGroup;

public abstract class u extends aa {
    private final q fragmentManager;

    public u( q fragmentManager )
    {
        this.fragmentManager = fragmentManager;
    }

    // the fragment of the page at position
    public abstract l a( int position );

    @Override
    public void a( ViewGroup container, int position )
    {
        fragmentManager.manager.beginTransaction().add( container.getId(), a( position ) ).commit();
    }
}
