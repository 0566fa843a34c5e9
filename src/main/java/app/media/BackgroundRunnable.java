/*
 * Runnable that replaces the host view's background with two layers: an opaque black color at the
 * bottom and the view's bitmap drawn over it.
 */
package app.media;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class BackgroundRunnable implements Runnable {
    public final app.device.ScreenshotCopyListener host;
    
    public BackgroundRunnable(app.device.ScreenshotCopyListener host) {
        this.host = host;
    }
    
    /**
     * Calls setBackground on the host's view, so it has to run on that view's UI thread; the black
     * layer shows through wherever the bitmap has transparent pixels.
     */
    @Override
    public final void run() {
        // Bitmap layered over a black background.
        this.host.view.setBackground(new LayerDrawable(new Drawable[] {
            new ColorDrawable(Color.BLACK),
            new BitmapDrawable(this.host.view.getResources(), this.host.view.bitmap)
        }));
    }
}
