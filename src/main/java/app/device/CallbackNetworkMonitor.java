/*
 * Keeps a stored connection type instead of querying on every call. The constructor seeds the
 * value from the base class's ConnectivityManager lookup, then registers a default-network
 * callback that is given this monitor. Without a ConnectivityManager the type stays at none and
 * nothing is registered.
 */
package app.device;

import android.content.Context;

public final class CallbackNetworkMonitor extends NetworkMonitor
{
    public int connectionType = NetworkMonitor.NETWORK_TYPE_NONE;
    public final DefaultNetworkCallback networkCallback = new DefaultNetworkCallback(this);

    public CallbackNetworkMonitor (Context context)
    {
        super(context);
        if (connectivityManager == null) {
            return;
        }
        // Seeded before registering, so a query made before any callback already returns the
        // current type rather than none.
        connectionType = super.getConnectionType();
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public final void stop ()
    {
        if (connectivityManager == null) {
            return;
        }
        // Skipped when no manager existed, since the constructor then registered nothing.
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    public final int getConnectionType ()
    {
        return connectionType;
    }
} // class CallbackNetworkMonitor
