/*
 * Tracks the camera device lifecycle and releases CameraController.cameraLock on each of the four
 * outcomes. Opening stores the device on the owner. Disconnection and errors log a warning or
 * error, with the error code appended, and call owner.onCameraClosed. A plain close only releases
 * the lock.
 */
package app.media;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public final class CameraStateCallback extends CameraDevice.StateCallback {
  public final CameraController owner;
  
  public CameraStateCallback(CameraController owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClosed(CameraDevice cameraDevice) {
    CameraController.cameraLock.release();
  }
  
  @Override
  public final void onDisconnected(CameraDevice cameraDevice) {
    DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C00230004071308410A0814061D001E08021A04034B"));
    owner.onCameraClosed(cameraDevice);
    CameraController.cameraLock.release();
  }
  
  @Override
  public final void onError(CameraDevice cameraDevice, int error) {
    DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522B021F0E1C41081517071E040F094124041F0B020C250B170E06174E")
        + error);
    owner.onCameraClosed(cameraDevice);
    CameraController.cameraLock.release();
  }
  
  @Override
  public final void onOpened(CameraDevice cameraDevice) {
    // The device is stored before the lock is released, so it is in place once the lock is free.
    owner.cameraDevice = cameraDevice;
    CameraController.cameraLock.release();
  }
}
