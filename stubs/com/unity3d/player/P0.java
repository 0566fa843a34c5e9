package com.unity3d.player;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for the engine's video view P0: it keeps what it is built with and whether it
 * was destroyed; it plays nothing.
 */
public class P0 extends View {
    public final UnityPlayerForActivityOrService player;
    public final String source;
    public final int width, height, mode;
    public final boolean flag;
    public final long startTime, duration;
    public final N0 callback;
    public boolean destroyed;

    public P0(Context context, UnityPlayerForActivityOrService player, String source, int width, int height,
              int mode, boolean flag, long startTime, long duration, N0 callback) {
        super(context);
        this.player = player;
        this.source = source;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.flag = flag;
        this.startTime = startTime;
        this.duration = duration;
        this.callback = callback;
    }

    public void destroyPlayer() {
        destroyed = true;
    }
}
