/*
 * Surface view for a Unity player that forwards input to it and can letterbox itself to a fixed
 * width/height ratio. The aspectRatio field, set from outside, controls both behaviours. While it
 * is 0 or less, measuring falls back to the default, and touch and generic motion events are not
 * forwarded. Captured pointer events are always forwarded.
 */
package app.device;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.unity3d.player.UnityPlayerForActivityOrService;

public final class GameSurfaceView extends SurfaceView {
    public final UnityPlayerForActivityOrService unityPlayer;
    // Width/height ratio to keep when measuring; 0 or less disables it and input forwarding
    public float aspectRatio;

    public GameSurfaceView(UnityPlayerForActivityOrService player) {
        super(player.getContext());
        this.unityPlayer = player;
    }

    @Override
    public final boolean onCapturedPointerEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public final boolean onGenericMotionEvent(final MotionEvent event) {
        // The ratio test comes first, so the player never sees the event while the ratio is unset.
        return aspectRatio > 0.0f && unityPlayer.injectEvent(event);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The ratio is applied only when both specs are AT_MOST bounds with a positive size.
        // EXACTLY or UNSPECIFIED specs keep the default measurement.
        if (width <= 0 || height <= 0 ||
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST ||
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int w, h;
        // Fits the ratio inside the box. For 1000x1000 with ratio 1.5, 1.0 < 1.5, so the width
        // stays 1000 and the height becomes 666 after truncation. For 2000x1000, 2.0 is not below
        // 1.5, so the height stays 1000 and the width becomes 1500.
        if ((float) width / height < aspectRatio) {
            w = width;
            h = (int) (width / aspectRatio);
        } else {
            h = height;
            w = (int) (height * aspectRatio);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return aspectRatio > 0.0f && unityPlayer.injectEvent(event);
    }
}
