package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.device.BackInvokedAdapter;

/**
 * Plain stand-in for the engine's player UnityPlayerForActivityOrService. It keeps what reaches
 * it in public fields so that a run can read it.
 */
public class UnityPlayerForActivityOrService {
    public final Context context;
    public final FrameLayout frameLayout;
    public InputEvent lastEvent;
    public boolean paused;
    /** The callback that the engine registered for Back. */
    public BackInvokedAdapter e;

    public UnityPlayerForActivityOrService(Context context) {
        this.context = context;
        frameLayout = new FrameLayout(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean injectEvent(InputEvent event) {
        lastEvent = event;
        return true;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void addViewToPlayer(View view, boolean front) {
        if (view.getParent() != frameLayout) {
            frameLayout.addView(view, front ? -1 : 0);
        }
    }

    public void removeViewFromPlayer(View view) {
        frameLayout.removeView(view);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
