package com.unity3d.player;

import app.device.VolumeChangeListener;

/**
 * Plain stand-in for the engine's AudioVolumeHandler: it keeps the last level reported and how
 * many reports came.
 */
public class AudioVolumeHandler implements VolumeChangeListener {
    public int volume = -1;
    public int reports;

    @Override
    public void onAudioVolumeChanged(int volume) {
        this.volume = volume;
        reports++;
    }
}
