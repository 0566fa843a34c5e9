/*
 * On each change of a watched system setting, reads that setting's integer from Settings.System,
 * using 0 when it is unset, and passes it to the listener's nativeUpdateOrientationLockState. The
 * content resolver comes from the listener's b field, and a null listener makes changes a no-op.
 */
package app.device;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayerGameActivity;

public final class OrientationSettingObserver extends ContentObserver {
    public final OrientationLockListener listener;

    public OrientationSettingObserver(Handler handler, OrientationLockListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (listener != null) {
            listener.nativeUpdateOrientationLockState(Settings.System.getInt(
                    listener.b.getContentResolver(),
                    UnityPlayerGameActivity.a("2033283325363B20234B3B37351E2224222827202020"), 0));
        }
    }
}
