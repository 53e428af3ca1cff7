/*
 * Robolectric tests of the banner screen. Each test loads a banner list into the stub server,
 * starts AdvertisementActivity, and waits for the pager adapter before checking the page count,
 * the dot indicators, auto-turning and the skip button. Passing null leaves the stub's default
 * list, which the first test shows yields two pages. tearDown clears the list and destroys the
 * activity, so every test starts from the stub's default.
 */
package com.talvetor.general;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetor.general.ui.MainActivity;
import com.talvetor.general.ui.advertisement.AdvertisementActivity;
import com.talvetor.stub.ApiStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private ActivityController<AdvertisementActivity> screen;
    private ViewPager pager;
    private ViewGroup dots;

    /**
     * Banner data arrives asynchronously, so the pager and dots are only meaningful once idleUntil
     * sees an adapter set.
     */
    private void start(JSONArray banners) {
        Support.pointAtStubs().setBanners(banners);
        screen = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        pager = (ViewPager) screen.get().findViewById(R.id.banner);
        dots = (ViewGroup) screen.get().findViewById(R.id.ll_point_group);
        Support.idleUntil(() -> pager.getAdapter() != null);
    }

    /**
     * Assumes exactly two dots: 1 - on picks the other one, so on = 0 checks child 0 is enabled
     * and child 1 is not.
     */
    private void assertDotOn(int on) {
        assertTrue(dots.getChildAt(on).isEnabled());
        assertFalse(dots.getChildAt(1 - on).isEnabled());
    }

    @After
    public void tearDown() {
        ApiStub.get().setBanners(null);
        screen.destroy();
    }

    @Test
    public void twoBannersTwoPagesFirstDotOnAndNextOpensMain() {
        start(null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertDotOn(0);
        screen.get().findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void timerTurnsThePagesRound() throws Exception {
        // With two banners, the timer moves from page 0 to page 1 and then wraps back to page 0,
        // and the enabled dot follows each move.
        JSONObject banner = new JSONObject().put("bannerImgUrl", "http://127.0.0.1/b.png").put("banShowTime", 1);
        start(new JSONArray().put(banner).put(banner));
        Support.idleUntil(() -> pager.getCurrentItem() == 1);
        assertDotOn(1);
        Support.idleUntil(() -> pager.getCurrentItem() == 0);
        assertDotOn(0);
    }

    @Test
    public void oneBannerOnePageNoDotNoScrolling() throws Exception {
        start(new JSONArray().put(new JSONObject().put("bannerImgUrl", "http://127.0.0.1/b.png").put("banShowTime", 1)));
        assertEquals(1, pager.getAdapter().getCount());
        // A single banner hides its only dot.
        assertEquals(View.GONE, dots.getChildAt(0).getVisibility());
        long now = SystemClock.uptimeMillis();
        // The pager declines a down touch when there is only one page, so the user cannot swipe.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void pagesOffScreenLeaveThePager() throws Exception {
        JSONArray four = new JSONArray();
        for (int i = 0; i < 4; i++) {
            four.put(new JSONObject().put("bannerImgUrl", "http://127.0.0.1/b" + i + ".png").put("banShowTime", 600));
        }
        start(four);
        // The screen must be laid out before the pager creates page views worth counting.
        Support.layout(screen.get());
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // After jumping to page 2 and back to page 0, only pages 0 and 1 remain as children under
        // ViewPager's default off-screen limit of one, so page views that went off screen were
        // removed.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void serverDownStillLetsTheUserSkip() throws Exception {
        // The stub is restarted in finally, so a failing start cannot leave the server down for
        // later tests.
        ApiStub.get().stop();
        try {
            start(null);
        } finally {
            ApiStub.get().start();
        }
        // With the server unreachable the banner area is hidden, but "next" still leads to
        // MainActivity.
        assertEquals(View.GONE, screen.get().findViewById(R.id.top).getVisibility());
        screen.get().findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBannersHideTheTop() {
        start(new JSONArray());
        assertEquals(View.GONE, screen.get().findViewById(R.id.top).getVisibility());
    }
}
