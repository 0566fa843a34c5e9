/*
 * Static helpers that find the back-press dispatcher of an Activity or Dialog and then register or
 * remove a BackInvokedAdapter on it. Callers can keep one callback object and attach it to either
 * kind of window owner.
 */
package app.device;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.UnityPlayerGameActivity;

public abstract class BackDispatcherUtil {
    public static OnBackInvokedDispatcher getBackDispatcher(Object caller) {
        if (caller instanceof Activity) {
            return ((Activity) caller).getOnBackInvokedDispatcher();
        }
        if (caller instanceof Dialog) {
            return ((Dialog) caller).getOnBackInvokedDispatcher();
        }
        // Any other caller type fails here. A null caller also reaches this line, and
        // caller.getClass() then throws NullPointerException before the message is built.
        throw new IllegalArgumentException(
                UnityPlayerGameActivity.a("143E38233923263D3A4B2B72242E3E3F333127693B375E2A7230293525762E363D3B2740287260") +
                        caller.getClass().getName() +
                        UnityPlayerGameActivity.a("667004380B322A240740393D2C24340F3F3A23283B2D462A20"));
    }

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, BackInvokedAdapter callback) {
        // priority is passed through unchanged, and the dispatcher uses it to order registered
        // callbacks.
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public static void unregisterCallback(OnBackInvokedDispatcher dispatcher, BackInvokedAdapter callback) {
        // Removal matches by instance, so pass the same adapter that was registered.
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
