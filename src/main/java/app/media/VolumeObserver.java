/*
 * Watches content changes and rereads the STREAM_MUSIC volume each time. volumeHandler is called
 * only when the value differs from the last one seen, so notifications without a real change are
 * dropped.
 */
package app.media;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.unity3d.player.AudioVolumeHandler;

public final class VolumeObserver extends ContentObserver {
  public final AudioManager audioManager;
  public final AudioVolumeHandler volumeHandler;
  public int lastVolume;
  public final int streamType = AudioManager.STREAM_MUSIC;

  public VolumeObserver(Handler handler, AudioManager audioManager, AudioVolumeHandler audioVolumeHandler) {
    super(handler);
    this.audioManager = audioManager;
    this.volumeHandler = audioVolumeHandler;
    // Seeded at construction, so an unchanged first notification is not reported. A null
    // audioManager throws here, before onChange's null check.
    lastVolume = audioManager.getStreamVolume(streamType);
  }
  
  @Override
  public final void onChange(boolean selfChange, Uri uri) {
    if (audioManager != null && this.volumeHandler != null) {
      int streamVolume = audioManager.getStreamVolume(this.streamType);
      // For example, with lastVolume at 5, a read of 5 does nothing, while a read of 7 stores 7
      // and reports 7.
      if (streamVolume != this.lastVolume) {
        this.lastVolume = streamVolume;
        this.volumeHandler.onAudioVolumeChanged(streamVolume);
      }
    }
  }
}
