/*
 * Finds the back-invoked dispatcher of an Activity or a Dialog and wraps the calls that register
 * and unregister a BackCallback on it. The same callback object must be passed to unregister.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.UnityPlayerGameActivity;

public abstract class BackDispatcherHelper {
  public static OnBackInvokedDispatcher getDispatcher(Object obj) {
    if (obj instanceof Activity) {
      return ((Activity) obj).getOnBackInvokedDispatcher();
    }
    if (obj instanceof Dialog) {
      return ((Dialog) obj).getOnBackInvokedDispatcher();
    }
    // Any other type ends here. A null argument fails both instanceof checks, so obj.getClass()
    // throws a NullPointerException before the IllegalArgumentException is built.
    throw new IllegalArgumentException(UnityPlayerGameActivity.adjustValue("3B1E1E141E110817060B144D02010F13000A1A5019181E0447121A0B1E4D060B15130C1C09504A")
        + obj.getClass().getName()
        + UnityPlayerGameActivity.adjustValue("4950220F2C00040E3B0006020A0B05230C011E111902060415"));
  }

  public static void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, BackCallback callback) {
    dispatcher.registerOnBackInvokedCallback(priority, callback);
  }

  public static void unregisterCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
    dispatcher.unregisterOnBackInvokedCallback(callback);
  }
}
