/*
 * Reports the current connection as one of three codes by querying ConnectivityManager on each
 * getConnectionType call, while CallbackNetworkMonitor overrides that call with a stored value. A
 * missing ConnectivityManager is logged at construction and makes every query return none.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public class NetworkMonitor
{
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor (Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(
            UnityPlayerGameActivity.a("223F25382C303D2638473B2B"));
        if (connectivityManager == null) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("0F353F212621220C214021372435393D3F3D2A736F0D41213C2222242220202730022F402E3522337025393D732F203B402B"));
        }
    }

    /**
     * Polling holds nothing to release, so the base version does nothing.
     */
    public void stop () {}

    /**
     * An active network with cellular transport counts as cellular even if it has other transports
     * too. Any other active network with capabilities counts as other, and a missing network or
     * capability set gives none.
     */
    public int getConnectionType ()
    {
        if (connectivityManager == null) {
            return NETWORK_TYPE_NONE;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return NETWORK_TYPE_NONE;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NETWORK_TYPE_CELLULAR;
            } else {
                return NETWORK_TYPE_OTHER;
            }
        }
        return NETWORK_TYPE_NONE;
    }

    static final int
        NETWORK_TYPE_NONE = 0,
        NETWORK_TYPE_CELLULAR = 1,
        NETWORK_TYPE_OTHER = 2;
} // class NetworkMonitor
