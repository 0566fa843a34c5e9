/*
 * Calls reportSoftInputArea on softInputDialog on every global layout pass of the view tree it is
 * registered on, so each layout change is reported.
 */
package app.device;

import android.view.ViewTreeObserver;

public final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final com.unity3d.player.y_2 softInputDialog;

    public SoftInputLayoutListener(com.unity3d.player.y_2 softInputDialog) {
        this.softInputDialog = softInputDialog;
    }

    @Override
    public final void onGlobalLayout() {
        this.softInputDialog.reportSoftInputArea();
    }
}
