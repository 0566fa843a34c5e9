package app.device;

import android.content.Context;

import com.unity3d.player.P0;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.a0;

import java.util.concurrent.Semaphore;

/**
 * The video player's state, shared by the runnables that the engine posts to the UI thread.
 */
public final class PlayerHost {
    public final Context context;
    public final UnityPlayerForActivityOrService unityPlayer;
    public P0 player;
    public int state;
    public final Semaphore semaphore = new Semaphore(0);
    public boolean attached;
    public a0 completion;

    public PlayerHost(Context context, UnityPlayerForActivityOrService unityPlayer) {
        this.context = context;
        this.unityPlayer = unityPlayer;
    }
}
