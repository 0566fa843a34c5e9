/*
 * Reports every capture request back to the owner by its tag through onUnityMessage, whether the
 * capture completed or failed. Failures log the tag and the failure reason first. Sequence-level
 * callbacks are deliberately empty, so all reporting happens per request.
 */
package app.media;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public final class CaptureCallbackAdapter extends CameraCaptureSession.CaptureCallback {
    public final CameraController owner;

    public CaptureCallbackAdapter(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        // getTag returns null when the request was built without a tag, and that null is passed on
        // unchanged.
        this.owner.onUnityMessage(captureRequest.getTag());
    }
    
    @Override
    public final void onCaptureFailed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureFailure captureFailure) {
        // The log message is assembled from adjustValue fragments around the request tag and the
        // numeric failure reason.
        DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D111D151B130245010B031E08010F470313071C08054E")
            + captureRequest.getTag()
            + UnityPlayerGameActivity.adjustValue("4E0208001D0E0945")
            + captureFailure.getReason());
        // A failed request reaches the owner just like a completed one, so the owner hears about
        // every request.
        this.owner.onUnityMessage(captureRequest.getTag());
    }
    
    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession cameraCaptureSession, int sequenceId) {}
    
    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {}
}
