package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain stand-in for the engine's soft keyboard Dialog y_2: it keeps whether it was closed and
 * how often the input area was reported.
 */
public class y_2 extends Dialog {
    public F0 f;
    public final UnityPlayerForActivityOrService h;
    public boolean closed;
    public int areaReports;

    public y_2(Context context, UnityPlayerForActivityOrService player) {
        super(context);
        h = player;
    }

    public void invokeOnClose() {
        closed = true;
    }

    public void reportSoftInputArea() {
        areaReports++;
    }
}
