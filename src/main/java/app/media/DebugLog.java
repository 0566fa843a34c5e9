/*
 * Static logging gate: only ERROR and WARN levels reach the Android log, all under one fixed tag,
 * and nothing is written while suppressed is true.
 */
package app.media;

import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public abstract class DebugLog {
    // When set, nothing is logged.
    public static boolean suppressed = false;
    
    public static void log(final int level, final String message) {
        if (!DebugLog.suppressed) {
            final String tag = UnityPlayerGameActivity.adjustValue("3B1E041517");
            if (level == Log.ERROR) android.util.Log.e(tag, message);
            if (level == Log.WARN) android.util.Log.w(tag, message);
        }
    }
}
