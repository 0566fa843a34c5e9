/*
 * Pairs a context with the AudioManager looked up from it, and holds a VolumeObserver slot that
 * other code fills in.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayerGameActivity;

public final class AudioHelper {
    public final Context context;
    public final AudioManager audioManager;
    public VolumeObserver volumeObserver;

    public AudioHelper(Context context) {
        this.context = context;
        // The service name comes from UnityPlayerGameActivity.a, and the lookup result is cast to
        // AudioManager.
        audioManager = (AudioManager) context.getSystemService(UnityPlayerGameActivity.a("20252F3F26"));
    }
}
