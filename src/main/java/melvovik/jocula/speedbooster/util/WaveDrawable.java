/*
 * Draws a ripple: two stroked circles centered in the bounds that grow from zero to the given
 * radius and fade from maxAlpha to transparent, half a cycle apart. A repeating ValueAnimator
 * stores its 0-to-1 value in waveFraction and calls invalidateSelf on every frame, and draw paints
 * both rings from that one fraction. Nothing moves until startAnimation is called; before that
 * waveFraction stays 0.
 */
package melvovik.jocula.speedbooster.util;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * Rings that grow from the center of the bounds out to the radius and fade out on the way, like
 * a ripple. Two rings half a cycle apart keep the wave going.
 */
public class WaveDrawable extends Drawable {
    private static final long WAVE_DURATION = 1500;

    private final Paint wavePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final int radius;
    private final float maxAlpha;
    private final ValueAnimator waveAnimator;
    private float waveFraction = 0.0f;

    public WaveDrawable( int color, int radius, float alpha )
    {
        this.radius = radius;
        this.maxAlpha = alpha;
        wavePaint.setColor( color );
        wavePaint.setStyle( Paint.Style.STROKE );
        // The stroke is an eighth of the radius but at least 2 px: radius 40 gives 5, radius 10
        // gives 2.
        wavePaint.setStrokeWidth( Math.max( 2.0f, radius / 8.0f ) );

        waveAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        waveAnimator.setDuration( WAVE_DURATION );
        waveAnimator.setRepeatCount( ValueAnimator.INFINITE );
        waveAnimator.setRepeatMode( ValueAnimator.RESTART );
        waveAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate( ValueAnimator animation )
            {
                waveFraction = (Float)animation.getAnimatedValue();
                invalidateSelf();
            }
        } );
    }

    public void setWaveInterpolator( Interpolator interpolator )
    {
        waveAnimator.setInterpolator( interpolator );
    }

    public void startAnimation()
    {
        waveAnimator.start();
    }

    @Override
    public void draw( Canvas canvas )
    {
        Rect bounds = getBounds();
        drawRing( canvas, bounds, waveFraction );
        // The second ring is shifted half a cycle and wrapped: at waveFraction 0.7 it draws at
        // 0.2, so a new ring starts as the other is halfway out.
        drawRing( canvas, bounds, (waveFraction + 0.5f) % 1.0f );
    }

    private void drawRing( Canvas canvas, Rect bounds, float fraction )
    {
        // The ring grows from the center to the radius while its alpha falls from maxAlpha to 0.
        wavePaint.setAlpha( (int)(255 * maxAlpha * (1.0f - fraction)) );
        // With maxAlpha 0.5 and fraction 0.2 the alpha is (int)(255 × 0.5 × 0.8) = 102, and the
        // circle has a fifth of the full radius.
        canvas.drawCircle( bounds.exactCenterX(), bounds.exactCenterY(), radius * fraction, wavePaint );
    }

    @Override
    public void setAlpha( int alpha )
    {
    }

    @Override
    public void setColorFilter( ColorFilter colorFilter )
    {
        wavePaint.setColorFilter( colorFilter );
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
