/*
 * Manages a single, app-wide progress overlay held in static fields. showProgress adds two views
 * to the container: a full-screen transparent view that takes focus, swallows all touches and
 * consumes the back-key release, and a centered indeterminate spinner in one of four platform
 * styles. Calling it again with the same style changes nothing. A different style removes the old
 * pair before the new pair is built.
 */
package app.media;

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
   * Indexed by the style argument, so valid styles are 0 to 3.
   */
  public static final int[] styleIds = {
      android.R.attr.progressBarStyleLarge,
      android.R.attr.progressBarStyleLargeInverse,
      android.R.attr.progressBarStyleSmall,
      android.R.attr.progressBarStyleSmallInverse
  };
  
  /**
   * -1 means no overlay is currently shown.
   */
  public static int currentStyle = -1;
  public static ProgressBar progressBar;
  public static View overlayView;
  
  public static void showProgress(Activity activity, FrameLayout container, int style) {
    // An out-of-range style returns silently, and this check comes before the null-container
    // check.
    if (style < 0 || style >= styleIds.length) {
      return;
    }
    if (container == null) {
      throw new IllegalArgumentException(UnityPlayerGameActivity.adjustValue("3819081629130810024E130C0F000E1345100B500314020D49"));
    }
    // A null, finishing or destroyed activity leaves the state untouched.
    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
      if (progressBar != null) {
        if (currentStyle == style) {
          return;
        }
        // Both views are removed from the spinner's parent. They are detached only when
        // overlayView is set.
        if (overlayView != null) {
          ViewGroup parent = (ViewGroup) progressBar.getParent();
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
      // The chosen style attribute is passed as the defStyleAttr.
      ProgressBar bar = new ProgressBar(activity, null, styleIds[style]);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER;
      bar.setLayoutParams(layoutParams);
      bar.setBackground(new ColorDrawable(Color.TRANSPARENT));
      bar.setIndeterminate(true);
      progressBar = bar;
      View view = new View(activity);
      view.setLayoutParams(new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setFocusableInTouchMode(true);
      // Focus lets the BackKeyListener receive key events.
      view.requestFocus();
      view.setOnTouchListener(new TouchBlocker());
      view.setOnKeyListener(new BackKeyListener());
      overlayView = view;
      
      // The overlay is added first so the spinner, added later, draws above it in the FrameLayout.
      container.addView(overlayView);
      container.addView(progressBar);
    }
  }
}
