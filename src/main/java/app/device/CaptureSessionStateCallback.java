package app.device;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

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
        synchronized (owner.sessionLock) {
            owner.captureSession = session;
            try {
                owner.requestBuilder = owner.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                owner.requestBuilder.addTarget(owner.previewSurface);
                owner.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, owner.fpsRange);
                owner.startAutoFocus();
            } catch (CameraAccessException e) {
                Logger.log(Log.ERROR, "Capture request not built: " + e);
            }
        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        Logger.log(Log.ERROR, "Capture session not configured");
    }
}
