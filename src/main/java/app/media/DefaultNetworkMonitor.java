/*
 * Answers getNetworkType from the cached networkType field instead of querying each time. The
 * constructor seeds that field once from the base class query and registers networkCallback as the
 * default-network callback, and stopMonitoring unregisters it.
 */
package app.media;

import android.content.Context;

public final class DefaultNetworkMonitor extends ConnectivityMonitor {
    public final NetworkCallback networkCallback;
    public int networkType = 0;
    
    public DefaultNetworkMonitor(Context context) {
        super(context);
        this.networkCallback = new NetworkCallback(this);
        // Without the service, networkType stays 0, no callback is registered, and stopMonitoring
        // does nothing.
        if (this.connectivityManager == null)
            return;
        this.networkType = super.getNetworkType();
        this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
    }
    
    @Override
    public final void stopMonitoring() {
        if (this.connectivityManager == null)
            return;
        this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
    }
    
    @Override
    public final int getNetworkType() {
        return this.networkType;
    }
    
}
