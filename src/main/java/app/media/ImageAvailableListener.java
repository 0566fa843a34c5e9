package app.media;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.UnityPlayerGameActivity;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
  public final CameraController owner;
  
  public ImageAvailableListener(CameraController adapterManager) {
    owner = adapterManager;
  }
  
  @Override
  public final void onImageAvailable(ImageReader imageReader) {
    // tryAcquire never blocks. While the lock is held elsewhere, this frame is left unread.
    if (CameraController.cameraLock.tryAcquire()) {
      Image im = imageReader.acquireNextImage();
      if (im != null) {
        Image.Plane[] pl = im.getPlanes();
        // Only YUV_420_888 with exactly three planes is passed on: the three buffers, the row
        // strides of planes 0 and 1, and the pixel stride of plane 1.
        if (im.getFormat() != ImageFormat.YUV_420_888 || pl == null || pl.length != 3) {
          DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523902020F09410E081309154D0701130A040640"));
        } else {
          ((Camera2Wrapper) owner.listener).a(pl[0].getBuffer(), pl[1].getBuffer(), pl[2].getBuffer(), pl[0].getRowStride(), pl[1].getRowStride(), pl[1].getPixelStride());
        }
        // The previous image is closed and this one is kept open, so its buffers stay valid until
        // the next frame.
        if (owner.image != null) {
          owner.image.close();
        }
        owner.image = im;
      }
      CameraController.cameraLock.release();
    }
  }
}
