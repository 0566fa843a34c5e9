/*
 * Calls softInputDialog.invokeOnClose on every dismiss, whichever dialog interface fired it.
 */
package app.device;

import android.content.DialogInterface;

public final class DismissForwarder implements DialogInterface.OnDismissListener {
    public final com.unity3d.player.y_2 softInputDialog;

    public DismissForwarder(com.unity3d.player.y_2 softInputDialog) {
        this.softInputDialog = softInputDialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.softInputDialog.invokeOnClose();
    }
}
