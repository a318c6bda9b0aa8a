/*
 * Drives shared widgets with synthetic input and a simulated clock. A SmartRefreshLayout with
 * CustomRefreshLayoutHeaderNew is laid out at 480×800 and pulled with dispatched touch events. Its
 * listener counts refreshes, and the content view's translationY shows how far the content is
 * offset. The indicator test binds a MagicIndicator with a CommonNavigator to a three-page
 * ViewPager and reads the title colours. JUnit creates a new instance per test, so the counter and
 * content view start fresh each time.
 */
package com.selvirel.video.qkdbase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger refreshes = new AtomicInteger();
    /**
     * Added as the layout's child; a View can have only one parent, so newRefreshLayout may be
     * called once per test.
     */
    private final View content = new View(context);

    private SmartRefreshLayout newRefreshLayout() {
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        layout.addView(content, new ViewGroup.LayoutParams(-1, -1));
        layout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(context));
        layout.setOnRefreshListener(refreshLayout -> refreshes.incrementAndGet());
        // The layout is not attached to a window, so it is measured and laid out by hand; the
        // header height read by the tests depends on this.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    /**
     * Presses at y=100, moves to 130, then to 130 + distance, and releases there, with events 20
     * ms apart. For distance 300 the finger goes 100 → 130 → 430.
     */
    private static void pull(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {100, 130, 130 + distance, 130 + distance};
        for (int i = 0; i < actions.length; i++) {
            // x stays at 200 and metaState is 0. Each event is recycled right after dispatch,
            // since the view does not keep it.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 200, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void settle() {
        // Two simulated seconds give the spring and finish animations time to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pullPastHeaderRefreshesAndFinishReturnsContent() {
        SmartRefreshLayout layout = newRefreshLayout();
        int headerHeight = layout.getRefreshHeader().getView().getMeasuredHeight();

        // Pulling three header heights triggers one refresh. The content then rests at the header
        // height, within 0.5 px, while refreshing.
        pull(layout, headerHeight * 3);
        settle();
        assertEquals(1, refreshes.get());
        assertEquals(headerHeight, content.getTranslationY(), 0.5f);

        layout.finishRefresh();
        settle();
        assertEquals(0f, content.getTranslationY(), 0f);
        // autoRefresh starts a refresh without touch and returns true, calling the listener a
        // second time.
        assertTrue(layout.autoRefresh());
        assertEquals(2, refreshes.get());
    }

    @Test
    public void pullShortOfHeaderDoesNotRefresh() {
        SmartRefreshLayout layout = newRefreshLayout();
        int headerHeight = layout.getRefreshHeader().getView().getMeasuredHeight();

        // A travel of header height plus 30 px stays short of the trigger, so the content springs
        // back and no refresh happens.
        pull(layout, headerHeight);
        settle();
        assertEquals(0, refreshes.get());
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void boundIndicatorSelectsTheTitleOfThePagerPage() {
        ViewPager pager = new ViewPager(context);
        // Three plain pages; instantiateItem adds each view to the container, and isViewFromObject
        // matches on identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CommonNavigator navigator = new CommonNavigator(context);
        // The navigator's count must match the pager's 3 pages. Titles are gray normally and red
        // when selected.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        MagicIndicator indicator = new MagicIndicator(context);
        indicator.setNavigator(navigator);
        // After binding, page changes of the pager drive the indicator's selection.
        ViewPagerHelper.bind(indicator, pager);

        // The assertions follow without draining the looper, so the selection reaches the titles
        // within setCurrentItem.
        pager.setCurrentItem(2);
        // The title container's child index equals the page index.
        assertEquals(Color.RED, ((SimplePagerTitleView) navigator.getTitleContainer().getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((SimplePagerTitleView) navigator.getTitleContainer().getChildAt(0)).getCurrentTextColor());
    }
}
