/*
 * Frame layout that holds one child view built from the given player and hands key, touch and
 * generic motion events to the player's injectEvent, returning its result as the handled flag.
 * Touch and generic motion events are held back while the child's a field is non-null and its
 * aspectRatio is positive.
 */
package app.media;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity3d.player.N_2;
import com.unity3d.player.UnityPlayerForActivityOrService;

public final class UnityTouchLayout extends FrameLayout {
    public final UnityPlayerForActivityOrService player;
    public final N_2 playerView;
    
    public UnityTouchLayout(Context context, UnityPlayerForActivityOrService player) {
        super(context);
        this.player = player;
        this.playerView = new N_2(player);
        this.addView(this.playerView);
    }
    
    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Events are not forwarded while the ratio is positive.
        if (this.playerView.a != null && this.playerView.a.aspectRatio > 0) {
            return false;
        }
        return this.player.injectEvent(event);
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // All four key callbacks pass the original KeyEvent through unchanged, whatever the key
        // code or repeat count.
        return this.player.injectEvent(event);
    }
    
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return this.player.injectEvent(event);
    }
    
    @Override
    public final boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return this.player.injectEvent(event);
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.player.injectEvent(event);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Events are not forwarded while the ratio is positive.
        if (this.playerView.a != null && this.playerView.a.aspectRatio > 0) {
            // Same withholding rule as for generic motion, so touch input stops reaching the
            // player for as long as that ratio stays positive.
            return false;
        }
        return this.player.injectEvent(event);
    }
}
