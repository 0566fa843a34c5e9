/*
 * Takes each new image, under cameraLock, and passes its three plane buffers and strides to the
 * owner's Camera2Wrapper listener. The image then stays open in owner.image until the next one
 * replaces and closes it.
 */
package app.media;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.UnityPlayerGameActivity;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
  public final CameraController owner;
  
  public ImageAvailableListener(CameraController owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onImageAvailable(ImageReader imageReader) {
    // tryAcquire does not block. If the lock is held, the image stays queued in the reader and
    // this call does nothing.
    if (CameraController.cameraLock.tryAcquire()) {
      Image image = imageReader.acquireNextImage();
      // acquireNextImage returns null when no image is waiting.
      if (image != null) {
        Image.Plane[] planes = image.getPlanes();
        // Only YUV_420_888 with exactly three planes is forwarded. Any other image is logged, but
        // it is still kept below.
        if (image.getFormat() != ImageFormat.YUV_420_888 || planes == null || planes.length != 3) {
          DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523902020F09410E081309154D0701130A040640"));
        } else {
          ((Camera2Wrapper) owner.listener).a(planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(), planes[0].getRowStride(), planes[1].getRowStride(), planes[1].getPixelStride());
        }
        // The previous image is closed only after the new one is handed over, because closing an
        // Image invalidates its plane buffers.
        if (owner.image != null) {
          owner.image.close();
        }
        owner.image = image;
      }
      // The release is inside the branch, so it matches the successful tryAcquire.
      CameraController.cameraLock.release();
    }
  }
}
