/*
 * Rewrites a CallbackNetworkMonitor's connectionType as the default network changes. A cellular
 * transport maps to the cellular type, any other transport maps to the other type, and a lost
 * network maps to none.
 */
package app.device;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Keeps owner.connectionType current as the default network changes or is lost.
 */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final CallbackNetworkMonitor owner;

    public DefaultNetworkCallback(CallbackNetworkMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // A network with cellular and another transport still counts as cellular, because only the
        // cellular flag is tested.
        owner.connectionType = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                ? NetworkMonitor.NETWORK_TYPE_CELLULAR : NetworkMonitor.NETWORK_TYPE_OTHER;
    }

    @Override
    public final void onLost(Network network) {
        owner.connectionType = NetworkMonitor.NETWORK_TYPE_NONE;
    }
}
