/*
 * Passes each new SurfaceTexture frame notification from a CameraController straight to that
 * controller's host.
 */
package app.device;

import android.graphics.SurfaceTexture;

import com.unity3d.player.Camera2Wrapper;

public final class FrameAvailableHandler implements SurfaceTexture.OnFrameAvailableListener {
    public final CameraController owner;

    public FrameAvailableHandler(CameraController owner) {
        this.owner = owner;
    }

    /**
     * The cast throws ClassCastException if owner.host is anything other than a Camera2Wrapper.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ((Camera2Wrapper) owner.host).a(surfaceTexture);
    }
}
