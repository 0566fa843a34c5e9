/*
 * Callback that receives a new volume level.
 */
package app.media;

public interface VolumeListener {
  void onAudioVolumeChanged(int volume);
}
