// Stand-in for the support library's FragmentManager under its shrunk name: it wraps the
// framework's FragmentManager.
package android.support.v4.b;

import android.app.FragmentManager;

public class q {
    final FragmentManager manager;

    public q( FragmentManager manager )
    {
        this.manager = manager;
    }
}
