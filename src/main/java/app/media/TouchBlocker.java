/*
 * Returns true for every touch, consuming it so views beneath the overlay never receive it.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlocker implements View.OnTouchListener {
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
