/*
 * Shows a centered indeterminate spinner over a FrameLayout, with a transparent full-size view
 * behind it that blocks touches and the back key release. The spinner, the overlay and the style
 * index live in static fields, so one pair is tracked at a time. A call with a different style
 * removes the tracked pair and adds a new one, while a call with the same style does nothing.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayerGameActivity;

public abstract class ProgressOverlay {
    /**
     * Indexed by the style argument: 0 is large, 1 large inverse, 2 small, 3 small inverse.
     */
    public static final int[] progressStyles = {
            android.R.attr.progressBarStyleLarge,
            android.R.attr.progressBarStyleLargeInverse,
            android.R.attr.progressBarStyleSmall,
            android.R.attr.progressBarStyleSmallInverse,
    };

    public static View overlayView = null;
    public static ProgressBar progressBar = null;
    /**
     * -1 means no style is current.
     */
    public static int currentStyle = -1;

    public static void showProgress(final Activity activity,
                                    final FrameLayout container,
                                    final int style) {
        // Bad styles are ignored before the container null check, so a bad style with a null
        // container returns quietly.
        if (style < 0 || style >= progressStyles.length) return;
        if (container == null) {
            throw new IllegalArgumentException(
                    UnityPlayerGameActivity.a("17392E210E21263A3E0E2C33292F3F3F762B3669213B42237C"));
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        if (progressBar != null) {
            // Returns even when a different container is passed, so the existing views stay where
            // they are.
            if (currentStyle == style) return;
            if (overlayView != null) {
                // Both views are removed from the spinner's parent because they were added to the
                // same container.
                final ViewGroup parent = (ViewGroup) progressBar.getParent();
                if (parent != null) {
                    parent.removeView(progressBar);
                    parent.removeView(overlayView);
                }
                progressBar = null;
                overlayView = null;
            }
            currentStyle = -1;
        }
        currentStyle = style;

        // The style attribute is passed as defStyleAttr, so the spinner takes its look from the
        // activity theme.
        final ProgressBar pb = new ProgressBar(activity, null, progressStyles[style]);
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        pb.setLayoutParams(params);
        pb.setBackground(new ColorDrawable(Color.TRANSPARENT));
        pb.setIndeterminate(true);
        progressBar = pb;

        // Transparent full-screen view that swallows touches and the back key while loading
        final View overlay = new View(activity);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setFocusableInTouchMode(true);
        // The overlay needs focus for its BackKeyListener to receive key events.
        overlay.requestFocus();
        overlay.setOnTouchListener(new TouchConsumer());
        overlay.setOnKeyListener(new BackKeyListener());
        overlayView = overlay;

        // The overlay is added first so that the spinner, added after it, draws above it.
        container.addView(overlay);
        container.addView(progressBar);
    }
}
