package com.unity3d.player;

/** Plain stand-in for the engine's N0, the video view's callback type. */
public interface N0 {
}
