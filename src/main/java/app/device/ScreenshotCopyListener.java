/*
 * Handles the PixelCopy result for a ScreenCaptureView. It first releases the semaphore so
 * captureSurface stops waiting, then, on success, posts a BackgroundLayerSetter built from this
 * listener to the UI thread when the holder's context is an Activity.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.view.PixelCopy;

import java.util.concurrent.Semaphore;

public final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ScreenCaptureView view;
    public final Semaphore semaphore;

    public ScreenshotCopyListener(ScreenCaptureView view, Semaphore semaphore) {
        this.view = view;
        this.semaphore = semaphore;
    }

    @Override
    public final void onPixelCopyFinished(final int copyResult) {
        // Released before the result is checked, so the waiting caller resumes on failure too.
        this.semaphore.release();

        // Only a successful copy is handed to the UI thread. A failure is dropped without logging.
        if (copyResult == PixelCopy.SUCCESS) {
            Context viewContext = view.holder.context;
            if (viewContext instanceof Activity) {
                ((Activity) viewContext).runOnUiThread(new BackgroundLayerSetter(this));
            }
        }
    }
}
