/*
 * Forwards a dialog cancel to the handler in softInputDialog's f field, doing nothing when that
 * field is null.
 */
package app.device;

import android.content.DialogInterface;

import com.unity3d.player.F0;

public final class CancelForwarder implements DialogInterface.OnCancelListener {
    public final com.unity3d.player.y_2 softInputDialog;

    public CancelForwarder(com.unity3d.player.y_2 softInputDialog) {
        this.softInputDialog = softInputDialog;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Read at cancel time, so a handler set after construction still gets the call.
        F0 cancelHandler = this.softInputDialog.f;
        if (cancelHandler != null) {
            cancelHandler.a();
        }
    }
}
