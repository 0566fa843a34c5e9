/*
 * Tests ScreenCaptureView and BackgroundImageView under Robolectric. A capture copies a laid-out
 * SurfaceView into a bitmap and shows it over black as a two-layer background. A failed copy only
 * releases the semaphore. BackgroundImageView scales a 32x32 image by mode when laid out, reuses
 * the scaled bitmap while the size is unchanged, and drops both bitmaps on detach. captureSurface
 * and laidOut are shared with the example runner.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Semaphore;

import app.Hosts;
import app.media.BackgroundRunnable;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The layer index follows the background order used here: 0 is the colour and 1 is the bitmap.
     */
    static Bitmap layer(android.view.View view, int index) {
        LayerDrawable background = (LayerDrawable) view.getBackground();
        return ((BitmapDrawable) background.getDrawable(index)).getBitmap();
    }

    /** Captures an 80x60 surface laid out in the activity, as the engine does. */
    public static ScreenCaptureView captureSurface(Activity activity) throws InterruptedException {
        SurfaceView surface = new SurfaceView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(surface, new FrameLayout.LayoutParams(80, 60));
        activity.setContentView(root);
        // Idling the main looper lays out the 80x60 surface so there is something of that size to
        // copy.
        shadowOf(Looper.getMainLooper()).idle();

        CaptureHolder holder = new CaptureHolder(activity);
        ScreenCaptureView view = new ScreenCaptureView(holder, activity);
        // The holder and view refer to each other, so the view is set on the holder after both
        // exist.
        holder.view = view;
        view.captureSurface(surface);
        // The copy thread posts the background to the UI thread after it frees captureSurface.
        for (int i = 0; i < 200 && view.getBackground() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void capturedSurfaceShowsOverBlack() throws InterruptedException {
        ScreenCaptureView view = captureSurface(activity);

        LayerDrawable background = (LayerDrawable) view.getBackground();
        assertEquals(Color.BLACK, ((ColorDrawable) background.getDrawable(0)).getColor());
        assertSame(view.bitmap, layer(view, 1));
        assertEquals(80, view.bitmap.getWidth());

        view.setBackground(null);
        // Running the background step again after the background is cleared shows it rebuilds the
        // layers from view.bitmap.
        new BackgroundRunnable(new ScreenshotCopyListener(view, new Semaphore(0))).run();
        assertSame(view.bitmap, layer(view, 1));
    }

    @Test
    public void failedCopyLeavesTheBackgroundAlone() {
        ScreenCaptureView view = new ScreenCaptureView(new CaptureHolder(activity), activity);
        Semaphore semaphore = new Semaphore(0);
        // On a copy error the listener still releases its permit, so a waiting thread is not
        // blocked, but no background is set.
        new ScreenshotCopyListener(view, semaphore).onPixelCopyFinished(PixelCopy.ERROR_SOURCE_NO_DATA);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, semaphore.availablePermits());
        assertNull(view.getBackground());
    }

    /** A BackgroundImageView in mode, laid out at width x height, with its image and colour answered. */
    public static BackgroundImageView laidOut(Activity activity, int mode, int width, int height) {
        // Drawable lookups return the gallery icon and every other type returns the blue colour,
        // whatever name is asked for.
        Context host = Hosts.answering(activity,
                type -> type.equals("drawable") ? android.R.drawable.ic_menu_gallery : android.R.color.holo_blue_dark);
        BackgroundImageView view = new BackgroundImageView(host, mode);
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void imageViewDrawsTheImageOverItsColour() {
        BackgroundImageView view = laidOut(activity, 2, 400, 200);
        LayerDrawable background = (LayerDrawable) view.getBackground();
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), ((ColorDrawable) background.getDrawable(0)).getColor());
        assertEquals(32, view.sourceBitmap.getWidth());
        // Mode 2 fits the 32x32 image into 400x200, limited by the height, so it becomes 200x200.
        assertEquals(200, layer(view, 1).getWidth());
        assertEquals(200, layer(view, 1).getHeight());
        view.onDetachedFromWindow();
        assertNull(view.scaledBitmap);
        assertNull(view.sourceBitmap);
    }

    static String scaled(BackgroundImageView view) {
        return view.scaledBitmap.getWidth() + "x" + view.scaledBitmap.getHeight();
    }

    @Test
    public void scaleModesShrinkFitOrCover() {
        // Mode 1 shrinks 32 to fit 16x8, giving 8, but does not enlarge it in 100x100. Mode 2 fits
        // 100x300, giving 100. Mode 3 covers 400x200, giving 400. Mode 4 keeps 32.
        assertEquals("8x8", scaled(laidOut(activity, 1, 16, 8)));
        assertEquals("32x32", scaled(laidOut(activity, 1, 100, 100)));
        assertEquals("100x100", scaled(laidOut(activity, 2, 100, 300)));
        assertEquals("400x400", scaled(laidOut(activity, 3, 400, 200)));
        assertEquals("32x32", scaled(laidOut(activity, 4, 400, 200)));
    }

    @Test
    public void sameSizeKeepsTheBitmapAndANewSizeRebuildsIt() {
        BackgroundImageView view = laidOut(activity, 2, 400, 200);
        Bitmap first = view.scaledBitmap;
        view.layout(0, 0, 400, 200);
        // Laying out again at the same 400x200 keeps the same scaled bitmap.
        view.onLayout(false, 0, 0, 400, 200);
        assertSame(first, view.scaledBitmap);
        // A new size, 300x300, rebuilds the bitmap and replaces layer 1 with it.
        view.layout(0, 0, 300, 300);
        assertEquals("300x300", scaled(view));
        assertSame(view.scaledBitmap, layer(view, 1));
    }
}
