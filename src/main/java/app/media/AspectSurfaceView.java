/*
 * A SurfaceView for the Unity player that, once aspectRatio is positive, shrinks itself to that
 * ratio inside AT_MOST bounds and forwards touch and generic motion events to the player. While
 * the ratio is zero, its default, or negative, normal measuring applies and those events are not
 * consumed. Captured pointer events are forwarded in every case.
 */
package app.media;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.unity3d.player.UnityPlayerForActivityOrService;

public final class AspectSurfaceView extends SurfaceView {
  public final UnityPlayerForActivityOrService player;
  public float aspectRatio;

  public AspectSurfaceView(UnityPlayerForActivityOrService player) {
    super(player.getContext());
    this.player = player;
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A ratio of zero or less means no fitting.
    if (aspectRatio <= 0.0f) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    // The view is fitted only when both specs are AT_MOST and both sizes are positive.
    if (w <= 0 || h <= 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // Shrinks whichever side is too long. For example, with 1000x1000 and a ratio of 1.5, 1.0 <
    // 1.5, so h becomes (int) (1000 / 1.5) = 666. With 1000x500, 2.0 >= 1.5, so w becomes 750.
    if ((float) w / (float) h < aspectRatio) {
      h = (int) (w / aspectRatio);
    } else {
      w = (int) (h * aspectRatio);
    }
    setMeasuredDimension(w, h);
  }
  
  /**
   * Unlike touch and generic motion, captured pointer events reach the player without the
   * aspectRatio check.
   */
  @Override
  public final boolean onCapturedPointerEvent(MotionEvent motionEvent) {
    return player.injectEvent(motionEvent);
  }
  
  @Override
  public final boolean onGenericMotionEvent(MotionEvent motionEvent) {
    if (aspectRatio > 0.0f) {
      return player.injectEvent(motionEvent);
    }
    return false;
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent) {
    if (aspectRatio > 0.0f) {
      return player.injectEvent(motionEvent);
    }
    return false;
  }
}
