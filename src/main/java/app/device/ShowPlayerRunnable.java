/*
 * Adds the host's current player view to the unity player, marks it attached and gives it focus;
 * nothing happens when no player has been created.
 */
package app.device;

import com.unity3d.player.P0;

public final class ShowPlayerRunnable implements Runnable {
    public final PlayerHost playerHost;

    public ShowPlayerRunnable(PlayerHost playerHost) {
        this.playerHost = playerHost;
    }

    @Override
    public final void run() {
        P0 player = playerHost.player;
        if (player != null) {
            playerHost.unityPlayer.addViewToPlayer(player, true);
            playerHost.attached = true;
            playerHost.player.requestFocus();
        }
    }
}
