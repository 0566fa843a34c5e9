/*
 * Passes each new SurfaceTexture frame on to the owner's listener.
 */
package app.media;

import android.graphics.SurfaceTexture;

import com.unity3d.player.Camera2Wrapper;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
  public final CameraController owner;
  
  public FrameAvailableListener(CameraController owner) {
    this.owner = owner;
  }
  
  /**
   * The cast throws ClassCastException if owner.listener is not a Camera2Wrapper.
   */
  @Override
  public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
    ((Camera2Wrapper) owner.listener).a(surfaceTexture);
  }
}
