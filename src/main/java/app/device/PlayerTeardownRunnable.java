package app.device;

import com.unity3d.player.P0;

/**
 * Handles cleanup of player resources.
 */
public final class PlayerTeardownRunnable implements Runnable {
    public final PlayerCallback callback;

    public PlayerTeardownRunnable(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        PlayerHost host = callback.owner.host;
        P0 player = host.player;
        if (player != null) {
            // Remove view from hierarchy and clean up
            host.unityPlayer.removeViewFromPlayer(player);
            host.attached = false;
            host.player.destroyPlayer();
            host.player = null;

            // Invoke completion callback
            com.unity3d.player.a0 completion = host.completion;
            // The completion runs only when a player was actually torn down.
            if (completion != null) {
                completion.a();
            }
        }

        // Resume the main player
        host.unityPlayer.onResume();
    }
}
