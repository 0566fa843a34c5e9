/*
 * Content observer that rereads the music stream volume on each change notification. It passes the
 * level to an AudioVolumeHandler only when it differs from the last one seen, so notifications
 * without a level change are dropped.
 */
package app.device;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.unity3d.player.AudioVolumeHandler;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final AudioVolumeHandler volumeHandler;
    public final int streamType;
    public int lastVolume;

    public VolumeObserver(Handler handler, AudioManager audioManager,
                          AudioVolumeHandler volumeHandler) {
        super(handler);
        this.audioManager = audioManager;
        this.streamType = AudioManager.STREAM_MUSIC;
        this.volumeHandler = volumeHandler;
        // Seeded at construction so the first notification reports only a real change from the
        // starting level.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // A null handler makes every notification a no-op.
        if (audioManager == null || volumeHandler == null) return;
        // Reads streamType, which is fixed to STREAM_MUSIC and so matches the seed value read in
        // the constructor.
        final int vol = audioManager.getStreamVolume(streamType);
        if (vol != lastVolume) {
            lastVolume = vol;
            volumeHandler.onAudioVolumeChanged(vol);
        }
    }
}
