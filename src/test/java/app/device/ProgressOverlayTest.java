/*
 * Checks ProgressOverlay's static views: showProgress adds a full-size overlay and then a centred,
 * indeterminate bar to the given container. It reuses them for the same style, swaps them for
 * another style, ignores styles outside its range and throws on a null container when the style is
 * valid. progressBar, overlayView and currentStyle are static and outlive each test, so setUp
 * clears them before building a fresh Activity.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressOverlayTest {
    Activity activity;
    FrameLayout container;

    @Before
    public void setUp() {
        // Clearing to null and -1 keeps the first showProgress call of each test from matching
        // views or a style left by an earlier test.
        ProgressOverlay.progressBar = null;
        ProgressOverlay.overlayView = null;
        ProgressOverlay.currentStyle = -1;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void showsFullSizeOverlayAndCentredBar() {
        ProgressOverlay.showProgress(activity, container, 0);

        // The overlay sits at index 0, under the bar at index 1, and fills the container so that
        // it blocks input.
        assertEquals(2, container.getChildCount());
        View overlay = container.getChildAt(0);
        assertSame(ProgressOverlay.overlayView, overlay);
        assertSame(ProgressOverlay.progressBar, container.getChildAt(1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        FrameLayout.LayoutParams bar = (FrameLayout.LayoutParams) ProgressOverlay.progressBar.getLayoutParams();
        assertEquals(android.view.Gravity.CENTER, bar.gravity);
        assertTrue(ProgressOverlay.progressBar.isIndeterminate());

        FrameLayout twin = new FrameLayout(activity);
        // app.media.ProgressOverlay also puts its bar at index 1 of a new container.
        app.media.ProgressOverlay.showProgress(activity, twin, 0);
        assertSame(app.media.ProgressOverlay.progressBar, twin.getChildAt(1));
    }

    @Test
    public void sameStyleKeepsViewsAndAnotherReplacesThem() {
        ProgressOverlay.showProgress(activity, container, 0);
        View firstBar = ProgressOverlay.progressBar;
        ProgressOverlay.showProgress(activity, container, 0);
        assertSame(firstBar, ProgressOverlay.progressBar);
        assertEquals(2, container.getChildCount());

        // Style 2 replaces the views: the child count stays 2, so the old pair is removed rather
        // than stacked, and currentStyle becomes 2.
        ProgressOverlay.showProgress(activity, container, 2);
        assertEquals(2, container.getChildCount());
        assertSame(ProgressOverlay.progressBar, container.getChildAt(1));
        assertFalse(firstBar == ProgressOverlay.progressBar);
        assertEquals(2, ProgressOverlay.currentStyle);
    }

    @Test
    public void styleOutsideRangeDoesNothingEvenWithoutContainer() {
        // Styles 4 and -1 are out of range and add nothing. The null container passed with -1 does
        // not throw, so the style is checked before the container.
        ProgressOverlay.showProgress(activity, container, 4);
        ProgressOverlay.showProgress(activity, null, -1);
        assertEquals(0, container.getChildCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullContainerThrows() {
        ProgressOverlay.showProgress(activity, null, 1);
    }

    @Test
    public void overlayConsumesTouchAndBackReleaseOnly() {
        ProgressOverlay.showProgress(activity, container, 0);
        View overlay = ProgressOverlay.overlayView;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The overlay swallows touches and the Back release. The Back press returns false, so only
        // the release is consumed.
        assertTrue(overlay.dispatchTouchEvent(down));
        assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
