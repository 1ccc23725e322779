// Stand-in for the support library's ViewPager: a small working pager. Each page gets a container
// of its own and one page shows at a time; setCurrentItem or a horizontal swipe changes the page
// and tells the listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    // the page listener: a(position, offset, pixels) scrolled, a_(position) selected, b(state)
    public interface f {
        void a( int position, float positionOffset, int positionOffsetPixels );

        void a_( int position );

        void b( int state );
    }

    private final List<f> listeners = new ArrayList<>();
    private aa adapter;
    private int currentItem;
    private float downX;

    public ViewPager( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void setAdapter( aa adapter )
    {
        this.adapter = adapter;
        removeAllViews();
        for( int position = 0; position < adapter.b(); position++ )
        {
            FrameLayout page = new FrameLayout( getContext() );
            page.setId( generateViewId() );
            addView( page );
            adapter.a( page, position );
        }
        showPage( 0 );
    }

    public aa getAdapter()
    {
        return adapter;
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    // every page stays alive in this stand-in, so there is nothing to limit
    public void setOffscreenPageLimit( int limit )
    {}

    public void a( f listener )
    {
        listeners.add( listener );
    }

    public void setCurrentItem( int item )
    {
        showPage( Math.max( 0, Math.min( item, getChildCount() - 1 ) ) );
        for( f listener : listeners )
        {
            listener.a( currentItem, 0, 0 );
            listener.a_( currentItem );
            listener.b( 0 );
        }
    }

    private void showPage( int position )
    {
        currentItem = position;
        for( int i = 0; i < getChildCount(); i++ )
        {
            getChildAt( i ).setVisibility( i == position ? VISIBLE : GONE );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if( event.getActionMasked() == MotionEvent.ACTION_DOWN )
        {
            downX = event.getX();
        }
        else if( event.getActionMasked() == MotionEvent.ACTION_UP )
        {
            // a swipe to the left shows the next page, to the right the previous one
            float distance = event.getX() - downX;
            if( Math.abs( distance ) > ViewConfiguration.get( getContext() ).getScaledPagingTouchSlop() )
            {
                setCurrentItem( currentItem + ( distance < 0 ? 1 : -1 ) );
            }
        }
        return true;
    }
}
