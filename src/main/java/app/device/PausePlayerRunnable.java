/*
 * Calls onPause on the host's unityPlayer when run; no host fields change.
 */
package app.device;

public final class PausePlayerRunnable implements Runnable {
    public final PlayerHost host;

    public PausePlayerRunnable(PlayerHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.unityPlayer.onPause();
    }
}
