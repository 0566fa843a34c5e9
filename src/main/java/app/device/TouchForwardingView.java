/*
 * Hosts an N_2 built from the player as its only child and forwards input to player.injectEvent,
 * returning the player's result. Key events are always forwarded. Touch and generic motion events
 * are declined with false, so they count as unhandled here, whenever the child's a field is set
 * with a positive aspectRatio; otherwise they are forwarded too.
 */
package app.device;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity3d.player.N_2;
import com.unity3d.player.UnityPlayerForActivityOrService;

public final class TouchForwardingView extends FrameLayout
{
    public final UnityPlayerForActivityOrService player;
    public final N_2 playerView;

    public TouchForwardingView (Context context, UnityPlayerForActivityOrService player)
    {
        super(context);
        this.player = player;
        playerView = new N_2(player);
        addView(playerView);
    }

    @Override
    public final boolean onGenericMotionEvent (MotionEvent event)
    {
        // Same test as onTouchEvent, so generic motion and touch are handled alike.
        if (playerView.a != null && playerView.a.aspectRatio > 0) {
            return false;
        } else {
            return player.injectEvent(event);
        }
    }

    @Override
    public final boolean onKeyDown (int keyCode, KeyEvent event)
    {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyLongPress (int keyCode, KeyEvent event)
    {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyMultiple (int keyCode, int repeatCount, KeyEvent event)
    {
        // The key code and repeat count are not used; only the KeyEvent is passed on.
        return player.injectEvent(event);
    }

    @Override
    public final boolean onKeyUp (int keyCode, KeyEvent event)
    {
        return player.injectEvent(event);
    }

    @Override
    public final boolean onTouchEvent (MotionEvent event)
    {
        if (playerView.a != null && playerView.a.aspectRatio > 0) {
            return false;
        } else {
            return player.injectEvent(event);
        }
    }
}
