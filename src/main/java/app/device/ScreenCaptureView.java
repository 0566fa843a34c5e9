/*
 * Copies a SurfaceView's current pixels into a new ARGB_8888 bitmap with PixelCopy, with the
 * callback running on a temporary handler thread. captureSurface blocks its caller until
 * ScreenshotCopyListener releases the semaphore or two seconds pass, then stops the thread. The
 * bitmap field holds valid pixels only after a successful copy.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.UnityPlayerGameActivity;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ScreenCaptureView extends View {
    public final CaptureHolder holder;
    public Bitmap bitmap;

    public ScreenCaptureView(CaptureHolder holder, Context baseContext) {
        super(baseContext);
        this.holder = holder;
    }

    public final void captureSurface(SurfaceView surface) {
        // The surface must have a nonzero size, since createBitmap rejects zero dimensions.
        bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);

        // The callback runs on this separate thread, so the copy can complete while the calling
        // thread waits below; a callback queued to the waiting thread could not run until the wait
        // ended.
        HandlerThread pixelCopyHandlerThread = new HandlerThread(UnityPlayerGameActivity.a("113C2A352C1B26232A4B3D042E2427"));
        pixelCopyHandlerThread.start();

        // Zero permits, so tryAcquire waits until the listener releases one.
        final Semaphore semaphore = new Semaphore(0);

        PixelCopy.OnPixelCopyFinishedListener listener = new ScreenshotCopyListener(this, semaphore);

        try {
            PixelCopy.request(surface, bitmap, listener, new Handler(pixelCopyHandlerThread.getLooper()));
        } catch (IllegalArgumentException e) {
            // The handler thread is stopped before rethrowing so it does not outlive a failed
            // request.
            pixelCopyHandlerThread.quitSafely();
            throw e;
        }

        try {
            // A timeout only logs; execution continues and the thread is stopped either way.
            if (!semaphore.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                Logger.log(
                        Log.WARN,
                        UnityPlayerGameActivity.a("1539263326263D6F3946263E2261332426303A27286E5D3A202120332E763F3A2C3860"));
            }
        } catch (InterruptedException e) {
            Logger.log(Log.ERROR, e.getMessage());
        }

        pixelCopyHandlerThread.quitSafely();
    }
}
