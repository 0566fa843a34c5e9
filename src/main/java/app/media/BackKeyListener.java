/*
 * Consumes only the release of the back key. The key-down event and every other key are left
 * unhandled.
 */
package app.media;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
  }
}
