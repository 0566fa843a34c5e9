package app.device;

import android.view.ViewTreeObserver;

/**
 * Runs after every global layout pass so the reported soft input area follows layout changes.
 */
public final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final com.unity3d.player.y_2 player;

    public SoftInputLayoutListener(com.unity3d.player.y_2 player) {
        this.player = player;
    }

    @Override
    public final void onGlobalLayout() {
        this.player.reportSoftInputArea();
    }
}
