/*
 * Checks the watchers that report device state. Network type is read through NetworkMonitor,
 * CallbackNetworkMonitor and app.media's ConnectivityMonitor. Volume changes and the
 * orientation-lock setting are observed through ContentObservers on Settings.System. Hosts.serving
 * hands the watchers the activity together with the given service object, and null stands for a
 * missing manager. Network callbacks and content observers run on the main looper, so tests idle
 * it before asserting.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.AudioVolumeHandler;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayerGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.Hosts;
import app.media.AudioSession;
import app.media.ConnectivityMonitor;

@RunWith(RobolectricTestRunner.class)
public class WatchersTest {
    Activity activity;
    ConnectivityManager connectivity;
    ShadowConnectivityManager network;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = activity.getSystemService(ConnectivityManager.class);
        network = shadowOf(connectivity);
    }

    /**
     * Builds capabilities that carry one transport through Robolectric's shadow, since the real
     * constructor can't set transports.
     */
    public static NetworkCapabilities transport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        return capabilities;
    }

    @Test
    public void networkTypeFollowsTheDefaultNetwork() {
        Network active = connectivity.getActiveNetwork();
        // WiFi on the active network is reported as NETWORK_TYPE_OTHER, not as a type of its own,
        // by both monitors.
        network.setNetworkCapabilities(active, transport(NetworkCapabilities.TRANSPORT_WIFI));
        Context host = Hosts.serving(activity, connectivity);
        CallbackNetworkMonitor monitor = new CallbackNetworkMonitor(host);
        assertEquals(NetworkMonitor.NETWORK_TYPE_OTHER, monitor.getConnectionType());
        assertEquals(NetworkMonitor.NETWORK_TYPE_OTHER, new ConnectivityMonitor(host).getNetworkType());

        // Changed capabilities on the default network reach the callback monitor once the looper
        // runs, and it switches to cellular.
        network.setNetworkCapabilities(active, transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkMonitor.NETWORK_TYPE_CELLULAR, monitor.getConnectionType());
        // When the default network is inactive, the monitor reports NETWORK_TYPE_NONE.
        network.setDefaultNetworkActive(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkMonitor.NETWORK_TYPE_NONE, monitor.getConnectionType());

        // stop() unregisters the network callback, so the manager holds none.
        monitor.stop();
        assertTrue(network.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void networkTypeIsNoneWithoutManagerNetworkOrCapabilities() {
        // Without a manager, both monitors report NONE, and stop() returns without throwing.
        assertEquals(NetworkMonitor.NETWORK_TYPE_NONE, new NetworkMonitor(Hosts.serving(activity, null)).getConnectionType());
        CallbackNetworkMonitor unmanaged = new CallbackNetworkMonitor(Hosts.serving(activity, null));
        unmanaged.stop();
        assertEquals(NetworkMonitor.NETWORK_TYPE_NONE, unmanaged.getConnectionType());

        NetworkMonitor monitor = new NetworkMonitor(Hosts.serving(activity, connectivity));
        // Null capabilities, and then no active network at all, each give NONE.
        network.setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        assertEquals(NetworkMonitor.NETWORK_TYPE_NONE, monitor.getConnectionType());
        network.setDefaultNetworkActive(false);
        network.clearAllNetworks();
        assertNull(connectivity.getActiveNetwork());
        assertEquals(NetworkMonitor.NETWORK_TYPE_NONE, monitor.getConnectionType());
    }

    @Test
    public void volumeChangeIsReportedOnceAndAnUnchangedLevelNot() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        Context host = Hosts.serving(activity, audio);
        AudioHelper helper = new AudioHelper(host);
        assertSame(audio, helper.audioManager);
        assertSame(audio, new AudioSession(host).audioManager);
        AudioVolumeHandler handler = new AudioVolumeHandler();
        helper.volumeObserver = new VolumeObserver(new Handler(Looper.getMainLooper()), helper.audioManager, handler);
        ContentResolver resolver = activity.getContentResolver();
        // Registering with descendants true makes notifications on Settings.System.CONTENT_URI
        // reach the observer.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, helper.volumeObserver);

        // Two notifications after the music volume is set to 5 give a single report. The second
        // one sees an unchanged level and is dropped.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, handler.volume);
        assertEquals(1, handler.reports);
    }

    @Test
    public void volumeObserverWithoutListenerStaysQuiet() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // With no handler and no listener, onChange leaves lastVolume at its value from
        // construction, even though the music volume has changed.
        VolumeObserver observer = new VolumeObserver(null, audio, null);
        int seeded = observer.lastVolume;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, seeded + 1, 0);
        observer.onChange(false, null);
        assertEquals(seeded, observer.lastVolume);
    }

    @Test
    public void orientationLockSettingReachesTheListener() {
        OrientationLockListener listener = new OrientationLockListener(activity);
        ContentResolver resolver = activity.getContentResolver();
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true,
                new OrientationSettingObserver(new Handler(Looper.getMainLooper()), listener));
        // The key goes through UnityPlayerGameActivity.a, which returns its argument unchanged, so
        // the observer must read the setting under this same string for the state to reach 1.
        Settings.System.putInt(resolver, UnityPlayerGameActivity.a("2033283325363B20234B3B37351E2224222827202020"), 1);
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.state);

        // With a null handler and listener, onChange must return without throwing.
        new OrientationSettingObserver(null, null).onChange(false);
    }
}
