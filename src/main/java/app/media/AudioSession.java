/*
 * Holds a Context and the AudioManager taken from it through a system service name produced by
 * adjustValue. volumeObserver starts null.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayerGameActivity;

public final class AudioSession {
  public final AudioManager audioManager;
  public final Context context;
  public VolumeObserver volumeObserver;
  
  public AudioSession(Context context) {
    this.context = context;
    // The service name comes from adjustValue and the result is cast to AudioManager.
    audioManager = (AudioManager) context.getSystemService(UnityPlayerGameActivity.adjustValue("0F05090801"));
  }
}
