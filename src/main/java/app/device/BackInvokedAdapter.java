/*
 * Forwards each platform back invocation to whatever Runnable a BackHandler holds in backAction.
 */
package app.device;

import android.window.OnBackInvokedCallback;

public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final BackHandler target;

    public BackInvokedAdapter(BackHandler target) {
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        // Read on every invocation, so later changes to backAction take effect. When it is null,
        // back does nothing.
        Runnable cb = this.target.backAction;
        if (cb != null) cb.run();
    }
}
