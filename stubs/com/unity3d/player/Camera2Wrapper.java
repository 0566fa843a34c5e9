package com.unity3d.player;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

import app.device.CameraHost;

/**
 * Plain stand-in for the engine's camera wrapper Camera2Wrapper: it counts the frames that reach
 * it and keeps the last one's texture or planes and strides.
 */
public class Camera2Wrapper implements CameraHost {
    public int frames;
    public SurfaceTexture texture;
    public ByteBuffer y, u, v;
    public int yRowStride, uvRowStride, uvPixelStride;

    public void a(SurfaceTexture surfaceTexture) {
        frames++;
        texture = surfaceTexture;
    }

    public void a(ByteBuffer y, ByteBuffer u, ByteBuffer v, int yRowStride, int uvRowStride, int uvPixelStride) {
        frames++;
        this.y = y;
        this.u = u;
        this.v = v;
        this.yRowStride = yRowStride;
        this.uvRowStride = uvRowStride;
        this.uvPixelStride = uvPixelStride;
    }
}
