/*
 * Writes only ERROR and WARN messages to the Android log under one fixed tag; other priorities are
 * dropped, and setting suppressed silences everything.
 */
package app.device;

import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public abstract class Logger
{
    public static boolean suppressed;

    public static void log (int priority, String message)
    {
        if (!suppressed) {
            String tag = UnityPlayerGameActivity.a("143E222230");
            if (priority == Log.ERROR) Log.e(tag, message);
            if (priority == Log.WARN) Log.w(tag, message);
        }
    }
}
