// Stand-in for the support library's PagerAdapter under its shrunk name.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class aa {
    // the page count
    public abstract int b();

    // fills the container of the page at position
    public abstract void a( ViewGroup container, int position );
}
