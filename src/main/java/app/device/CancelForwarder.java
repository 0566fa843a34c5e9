package app.device;

import android.content.DialogInterface;

import com.unity3d.player.F0;

public final class CancelForwarder implements DialogInterface.OnCancelListener {
    public final com.unity3d.player.y_2 player;

    public CancelForwarder(com.unity3d.player.y_2 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // When the handler is null, the cancel is ignored here.
        F0 cancelHandler = this.player.f;
        if (cancelHandler != null) {
            cancelHandler.a();
        }
    }
}
