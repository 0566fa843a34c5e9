package com.unity3d.player;

/** Plain stand-in for the engine's F0, the soft keyboard dialog's cancel handler. */
public interface F0 {
    void a();
}
