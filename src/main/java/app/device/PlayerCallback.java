/*
 * Passed to the P0 constructor; PlayerTeardownRunnable reaches the host through owner.
 */
package app.device;

import com.unity3d.player.N0;

public final class PlayerCallback implements N0 {
    public final PlayerCreateTask owner;

    public PlayerCallback(PlayerCreateTask owner) {
        this.owner = owner;
    }
}
