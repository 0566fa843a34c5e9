/*
 * Removes the host's player view from the unity player, calls destroyPlayer on it, clears the
 * host's fields and calls the completion hook if set; the unity player is resumed even when no
 * player existed.
 */
package app.device;

import com.unity3d.player.P0;

public final class HidePlayerRunnable implements Runnable {
    public final PlayerHost host;

    public HidePlayerRunnable(PlayerHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        P0 player = host.player;
        if (player != null) {
            host.unityPlayer.removeViewFromPlayer(player);
            host.attached = false;
            host.player.destroyPlayer();
            // Clearing player allows PlayerCreateTask to create a new one, since it refuses while
            // player is set.
            host.player = null;
            com.unity3d.player.a0 completion = host.completion;
            if (completion != null) {
                completion.a();
            }
        }

        host.unityPlayer.onResume();
    }
}
