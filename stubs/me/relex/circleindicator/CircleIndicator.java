// Stand-in for CircleIndicator: a row of dots, one per page of the pager it follows, the current
// one lit.
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int COLOR_LIT = 0xFF00796B;
    private static final int COLOR_DIM = 0xFFBDBDBD;

    public CircleIndicator( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setGravity( Gravity.CENTER );
    }

    public void setViewPager( ViewPager pager )
    {
        removeAllViews();
        // This stub fixes the dots at 8 dp with 4 dp margins and two hard-coded colours; the real
        // CircleIndicator takes its sizes, margins and drawables from its ci_ layout attributes.
        int size = (int)( 8 * getResources().getDisplayMetrics().density );
        for( int position = 0; position < pager.getAdapter().getCount(); position++ )
        {
            LayoutParams params = new LayoutParams( size, size );
            params.setMargins( size / 2, 0, size / 2, 0 );
            addView( new View( getContext() ), params );
        }
        pager.addOnPageChangeListener( this );
        onPageSelected( pager.getCurrentItem() );
    }

    @Override
    public void onPageSelected( int position )
    {
        for( int i = 0; i < getChildCount(); i++ )
        {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape( GradientDrawable.OVAL );
            dot.setColor( i == position ? COLOR_LIT : COLOR_DIM );
            getChildAt( i ).setBackground( dot );
        }
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {}

    @Override
    public void onPageScrollStateChanged( int state )
    {}
}
