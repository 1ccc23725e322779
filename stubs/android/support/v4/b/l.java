// Stand-in for the support library's Fragment under its shrunk name (see SPEC.md): it extends the
// framework Fragment and hands each call on to it. The shrunk lifecycle methods are empty, so
// super.p() from a subclass is a no-op.
package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return a( inflater, container, savedInstanceState );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        a( requestCode, resultCode, data );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        p();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        q();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        r();
    }

    public View a( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return null;
    }

    public void a( int requestCode, int resultCode, Intent data )
    {}

    public void p()
    {}

    public void q()
    {}

    public void r()
    {}

    public void g( Bundle args )
    {
        setArguments( args );
    }

    public Activity h()
    {
        return getActivity();
    }

    public Context g()
    {
        return getActivity();
    }

    public Resources i()
    {
        return getResources();
    }

    public q j()
    {
        return new q( getChildFragmentManager() );
    }

    public String a( int resId )
    {
        return getString( resId );
    }

    public void a( Intent intent )
    {
        startActivity( intent );
    }

    public boolean m()
    {
        return isRemoving();
    }
}
