/*
 * Callback contract for reporting a new audio volume level as an int.
 */
package app.device;

public interface VolumeChangeListener {
    void onAudioVolumeChanged(int volume);
}
