package com.unity3d.player;

/** Plain stand-in for the engine's a0, the video player's completion. */
public interface a0 {
    void a();
}
