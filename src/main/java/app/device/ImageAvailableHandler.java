/*
 * Takes camera frames from an ImageReader and hands the three YUV_420_888 plane buffers and their
 * strides to the owner's Camera2Wrapper host. The newest Image is kept open in owner.image. The
 * handler shares CameraController.cameraLock with CameraStateCallback, but it takes the lock with
 * tryAcquire. While the lock is held elsewhere, it returns at once without reading an image.
 */
package app.device;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.UnityPlayerGameActivity;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
    public final CameraController owner;

    public ImageAvailableHandler(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        if (!CameraController.cameraLock.tryAcquire()) return;

        // acquireNextImage may return null when nothing is queued, and then only the lock is
        // released.
        final Image nextImage = imageReader.acquireNextImage();
        if (nextImage != null) {
            final Image.Plane[] planes = nextImage.getPlanes();

            // Any other format or plane count is only logged. The image is still stored below and
            // the previous one is closed.
            if (nextImage.getFormat() == ImageFormat.YUV_420_888 && planes != null &&
                    planes.length == 3) {
                final Camera2Wrapper wrapper = (Camera2Wrapper) owner.host;
                // Passes the Y, U and V buffers, then the Y row stride and the U plane's row and
                // pixel strides. The V plane's strides are not passed.
                wrapper.a(
                        planes[0].getBuffer(),
                        planes[1].getBuffer(),
                        planes[2].getBuffer(),
                        planes[0].getRowStride(),
                        planes[1].getRowStride(),
                        planes[1].getPixelStride());
            } else {
                Logger.log(Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E793D3D292670223B28342C6F28413D3F26357E"));
            }

            // Keep the latest image open and close the previous one
            if (owner.image != null) {
                owner.image.close();
            }
            // The buffers handed over above belong to this image, which stays open until the next
            // frame replaces it.
            owner.image = nextImage;
        }
        // Reached on every path past tryAcquire, including a null image.
        CameraController.cameraLock.release();
    }
}
