/*
 * Asks the system connectivity service for the active network and classifies it as none, cellular
 * or other. Subclasses can override stopMonitoring and getNetworkType to report a tracked value
 * instead of querying on every call.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.unity3d.player.UnityPlayerGameActivity;

public class ConnectivityMonitor {
    public final ConnectivityManager connectivityManager;
    
    public ConnectivityMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager)context.getSystemService(UnityPlayerGameActivity.adjustValue("0D1F030F0B02130C04070414"));
        if (this.connectivityManager == null) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2015191601130C261D001E08021A08110C06174A4D22010F0900111A191B081A182A041C0F1708134E0F081152081F180F0A"));
        }
    }
    
    /**
     * Nothing to undo here, since this class registers no callback.
     */
    public void stopMonitoring() {
        
    }
    
    /**
     * Returns 0 without an active network, 1 for a cellular network and 2 otherwise.
     */
    public int getNetworkType() {
        if (this.connectivityManager == null)
            return 0;
        final Network network = this.connectivityManager.getActiveNetwork();
        if (network == null)
            return 0;
        // A network for which no capabilities are reported counts as no network and returns 0.
        final NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(network);
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return 1;
            return 2;
        }
        return 0;
    }
}
