/*
 * Creates a P0 from the stored source, size, mode, flag and timing values and adds it to the unity
 * player's frame layout, unless the host already has a player. In that case it logs a warning,
 * sets host.state to 2 and releases host.semaphore, so any thread blocked acquiring it can
 * continue.
 */
package app.device;

import android.util.Log;
import android.widget.FrameLayout;

import com.unity3d.player.P0;
import com.unity3d.player.UnityPlayerGameActivity;

public final class PlayerCreateTask implements Runnable {
    public final PlayerHost host;
    public final int mode;
    public final int height;
    public final long startTime;
    public final String source;
    public final boolean enabled;
    public final int width;
    public final long duration;

    public PlayerCreateTask(PlayerHost host, String source, int width, int height, int mode, boolean enabled, long startTime, long duration) {
        this.host = host;
        this.source = source;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.enabled = enabled;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // One player per host: creation is refused while host.player is set, which
        // HidePlayerRunnable and PlayerTeardownRunnable clear.
        if (host.player != null) {

            Logger.log(Log.WARN, UnityPlayerGameActivity.a("17392F33267328233C4B2E363E61202737303A2728"));
            host.state = 2;
            host.semaphore.release();
        } else {
            host.player = new P0(host.context, host.unityPlayer, source, width, height, mode, enabled, startTime, duration, new PlayerCallback(this));
            if (host.player != null) {
                final FrameLayout frameLayout = host.unityPlayer.getFrameLayout();
                // Raises the frame layout above its siblings before the new view goes into it.
                frameLayout.bringToFront();
                frameLayout.addView(host.player);
            }
        }
    }
}
