/*
 * Reports the outcome of each capture request to the owning CameraController by calling
 * handleMessage with the request's tag, for success and failure alike. Failures are also logged
 * with the tag and the failure reason. Sequence-level completion and abort events are ignored.
 */
package app.device;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public final class SessionCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraController owner;

    public SessionCaptureCallback(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCaptureCompleted(
            CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // The tag is the object attached when the request was built. It is null if none was set.
        owner.handleMessage(request.getTag());
    }

    @Override
    public final void onCaptureFailed(
            CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        Logger.log(Log.WARN, UnityPlayerGameActivity.a("023126333B327B756E6D2E223334222E763A363A3C2741217221203927332D73") +
                request.getTag() +
                UnityPlayerGameActivity.a("61222E373A3C276F") +
                failure.getReason());
        // Called after logging so the owner still gets its reply for a failed capture, just as for
        // a completed one.
        owner.handleMessage(request.getTag());
    }

    /**
     * Left empty because the per-request callbacks above already reach the owner.
     */
    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
                                                 long frameNumber) {
    }
}
