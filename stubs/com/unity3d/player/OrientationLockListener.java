package com.unity3d.player;

import android.content.Context;

/**
 * Plain stand-in for the engine's OrientationLockListener: it keeps the state handed to it.
 */
public class OrientationLockListener {
    public final Context b;
    public int state = -1;

    public OrientationLockListener(Context context) {
        b = context;
    }

    public void nativeUpdateOrientationLockState(int state) {
        this.state = state;
    }
}
