/*
 * Handles the configure result of a camera session for a CameraController. On success it stores
 * the session in the owner, builds a preview request aimed at the owner's previewSurface with the
 * owner's fpsRange, and lets the owner's startAutoFocus send it. On failure it only logs. It reads
 * the owner's cameraDevice, previewSurface and fpsRange, so these are set before the session is
 * created.
 */
package app.device;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

/**
 * Once the session is configured, keeps it, builds the preview request on it and starts the
 * repeating request through startAutoFocus.
 */
public final class CaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CameraController owner;

    public CaptureSessionStateCallback(CameraController owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onConfigured(CameraCaptureSession session) {
        // The session is stored and the request built under the owner's sessionLock, so code that
        // takes the same lock sees both changes or neither.
        synchronized (owner.sessionLock) {
            owner.captureSession = session;
            try {
                // A fresh builder replaces any earlier one, so settings from an earlier session do
                // not carry over.
                owner.requestBuilder = owner.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                owner.requestBuilder.addTarget(owner.previewSurface);
                owner.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, owner.fpsRange);
                owner.startAutoFocus();
            } catch (CameraAccessException e) {
                // Access failures while building or starting the request are only logged, and the
                // session stays stored in the owner.
                Logger.log(Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            }
        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        // The owner's captureSession and requestBuilder are left as they were.
        Logger.log(Log.ERROR, "Capture session not configured");
    }
}
