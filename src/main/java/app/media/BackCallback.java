/*
 * Bridges the platform back-invoked callback to the Runnable held in a BackHandler.
 */
package app.media;

import android.window.OnBackInvokedCallback;

public final class BackCallback implements OnBackInvokedCallback {
  public final app.device.BackHandler target;
  
  public BackCallback(app.device.BackHandler holder) {
    target = holder;
  }
  
  @Override
  public final void onBackInvoked() {
    // backAction is read on each invocation, so a later reassignment takes effect, and null means
    // the back gesture does nothing here.
    Runnable r = target.backAction;
    if (r != null) r.run();
  }
}
