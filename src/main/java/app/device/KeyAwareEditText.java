package app.device;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

public final class KeyAwareEditText extends EditText {
    public final com.unity3d.player.y_2 owner;
    public final com.unity3d.player.s_2 keyHandler;

    public KeyAwareEditText(com.unity3d.player.y_2 owner, Context context, com.unity3d.player.s_2 keyHandler) {
        super(context);
        this.owner = owner;
        this.keyHandler = keyHandler;
    }

    @Override
    public final boolean onKeyPreIme(final int keyCode, KeyEvent event) {
        // Both press and release are consumed, but the action runs only on release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Intercept BACK key events
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Any link in this chain may be null. A missing link just skips the action.
                BackInvokedAdapter backListener = this.owner.h.e;
                if (backListener != null) {
                    BackHandler backHandler = backListener.target;
                    if (backHandler != null) {
                        Runnable runnable = backHandler.backAction;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Ignore SEARCH key events
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
                && (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
            // Return/Enter key
            // Enter on key down in a field without the multi-line flag is consumed and reports
            // canceled false. Multi-line fields keep the newline.
            keyHandler.a(keyHandler.a(), false);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Escape key
            // It makes the same call, but with canceled true.
            keyHandler.a(keyHandler.a(), true);
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // When the window regains focus, the field takes focus back before keyHandler.e() is
            // called.
            this.requestFocus();
            this.keyHandler.e();
        }
    }
}
