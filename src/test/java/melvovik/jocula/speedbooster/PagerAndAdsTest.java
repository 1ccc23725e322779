/*
 * Robolectric tests of the three-page battery-trend pager and of the ad area. The date label and
 * the lit indicator dot are checked as the pager moves, both through setCurrentItem and through
 * simulated swipes. The ad test checks which banner fills the ad views when the upgrade is not
 * owned.
 */
package melvovik.jocula.speedbooster;

import static melvovik.jocula.speedbooster.AppRunner.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery-trend pager with its dots and date, and the ads through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PagerAndAdsTest {
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        // Uses the same medium date format as the dashboard's date label, for the day that many
        // days back.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime());
    }

    /** The one dot whose colour differs from the other two. */
    private static int litDot(Activity activity) {
        ViewGroup dots = activity.findViewById(R.id.indicator);
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
        }
        // Expects three dots, two of which share a colour: if dots 1 and 2 match, dot 0 is lit; if
        // 0 and 2 match, dot 1; otherwise dot 2.
        return colors[1] == colors[2] ? 0 : colors[0] == colors[2] ? 1 : 2;
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        // Down, a move to the midpoint and up within 100 ms at y = 10. Going from 300 to 50 drags
        // left toward the next page, and from 50 to 300 drags right toward the previous one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Lets the pager scroll to its page, as the frames drawn meanwhile do. */
    private static void settle(ViewPager pager) throws InterruptedException {
        AppRunner.pass(1000);
        // pass only lets the clock run; computeScroll then applies the scroller's position to the
        // pager.
        pager.computeScroll();
        pager.computeScroll();
    }

    @Test
    public void pagerOpensOnTodayAndDateAndDotsFollowThePage() throws Exception {
        Activity activity = AppRunner.start().get();
        ViewPager pager = activity.findViewById(R.id.chart);
        assertEquals(3, pager.getChildCount());
        // Item 2 of three is today, so the pager opens on the last page with the last dot lit.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(daysAgo(0), text(activity, R.id.date));
        assertEquals(2, litDot(activity));

        pager.setCurrentItem(0);
        assertEquals(daysAgo(2), text(activity, R.id.date));
        assertEquals(0, litDot(activity));

        // Settling first lets the jump to page 0 finish before the swipe starts.
        settle(pager);
        swipe(pager, 300, 50);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(daysAgo(1), text(activity, R.id.date));
        assertEquals(1, litDot(activity));
        settle(pager);
        swipe(pager, 50, 300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedAdMobLoadFallsBackToFacebookBanner() throws Exception {
        Activity activity = AppRunner.start().get();
        AppRunner.pass(100);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
        ViewGroup facebook = activity.findViewById(R.id.adFBView);
        assertEquals(1, facebook.getChildCount());
        // The single child, a text view reading Ad, is the banner placed in the Facebook
        // container, and the pro icon remains visible.
        assertEquals("Ad", ((TextView) facebook.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_get_pro).getVisibility());
    }
}
