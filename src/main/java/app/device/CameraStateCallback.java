/*
 * Reacts to camera device lifecycle events for a CameraController. It stores the opened device,
 * and it hands a disconnected or failed device to the owner. Every callback ends by releasing the
 * static CameraController.cameraLock, the same lock that ImageAvailableHandler takes with
 * tryAcquire.
 */
package app.device;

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
        Logger.log(Log.WARN, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310F333F3A2A2A6E4A2621242E3E25332A272C2B60"));
        // The owner gets the dead device before the lock is released, so code that then acquires
        // the lock sees the owner already updated.
        owner.onDeviceClosed(cameraDevice);
        CameraController.cameraLock.release();
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        Logger.log(Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6B3D2028337024262C3A272620496F11262C3539370D363F262D4B6F") + error);
        owner.onDeviceClosed(cameraDevice);
        CameraController.cameraLock.release();
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        // Stored before the release so that a later holder of cameraLock finds the device already
        // set.
        owner.cameraDevice = cameraDevice;
        CameraController.cameraLock.release();
    }
}
