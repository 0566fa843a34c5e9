/*
 * Keeps the context that capture results are posted through, and the capture view, which starts
 * null.
 */
package app.device;

import android.content.Context;

public final class CaptureHolder {
    public ScreenCaptureView view = null;
    public final Context context;

    public CaptureHolder(Context context) {
        this.context = context;
    }
}
