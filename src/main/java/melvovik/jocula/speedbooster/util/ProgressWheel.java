package melvovik.jocula.speedbooster.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a light grey track with an arc of the current degrees, starting at the top. The
 * sweep tasks drive it from background threads, so every change redraws with postInvalidate.
 */
public class ProgressWheel extends View {
    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int ARC_COLOR = 0xFFFF8F00;
    private static final float RING_WIDTH_DP = 6.0f;

    private final Paint trackPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint arcPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final RectF ringBounds = new RectF();

    private volatile int progress = 0;
    // The arc stays hidden until activate() runs; the track is always drawn.
    private volatile boolean active = false;

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public ProgressWheel( Context context )
    {
        super( context );
        initialize();
    }

    public ProgressWheel( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initialize();
    }

    public void initialize()
    {
        //set up the track and arc paints
        float ringWidth = RING_WIDTH_DP * getResources().getDisplayMetrics().density;

        trackPaint.setStyle( Paint.Style.STROKE );
        trackPaint.setStrokeWidth( ringWidth );
        trackPaint.setColor( TRACK_COLOR );

        arcPaint.setStyle( Paint.Style.STROKE );
        arcPaint.setStrokeWidth( ringWidth );
        arcPaint.setStrokeCap( Paint.Cap.ROUND );
        arcPaint.setColor( ARC_COLOR );
        postInvalidate();
    }

    public void setProgress( int degrees )
    {
        progress = degrees;
        postInvalidate();
    }

    public void increment()
    {
        progress++;
        postInvalidate();
    }

    public void decrement()
    {
        progress--;
        postInvalidate();
    }

    public void reset()
    {
        progress = 0;
        postInvalidate();
    }

    public void activate()
    {
        active = true;
        postInvalidate();
    }

    public void setPaddings( int left, int top, int right, int bottom )
    {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        postInvalidate();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        // The ring is the largest circle that fits inside the paddings, inset by half the stroke
        // so the stroke is not clipped.
        float width = getWidth() - paddingLeft - paddingRight;
        float height = getHeight() - paddingTop - paddingBottom;
        float diameter = Math.min( width, height ) - trackPaint.getStrokeWidth();
        if (diameter <= 0) {
            return;
        }
        float left = paddingLeft + (width - diameter) / 2.0f;
        float top = paddingTop + (height - diameter) / 2.0f;
        ringBounds.set( left, top, left + diameter, top + diameter );

        canvas.drawArc( ringBounds, 0, 360, false, trackPaint );
        int degrees = Math.max( 0, Math.min( 360, progress ) );
        if (active && degrees > 0) {
            canvas.drawArc( ringBounds, -90, degrees, false, arcPaint );
        }
    }
}
