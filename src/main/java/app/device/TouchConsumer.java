/*
 * Touch listener that claims every touch event, so the view carrying it keeps touches from views
 * beneath.
 */
package app.device;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
