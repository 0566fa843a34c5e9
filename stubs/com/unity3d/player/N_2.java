package com.unity3d.player;

import android.widget.FrameLayout;

import app.device.GameSurfaceView;

/**
 * Plain stand-in for the engine's player view N_2: a FrameLayout holding the game surface in a.
 */
public class N_2 extends FrameLayout {
    public final GameSurfaceView a;

    public N_2(UnityPlayerForActivityOrService player) {
        super(player.getContext());
        a = new GameSurfaceView(player);
        addView(a);
    }
}
