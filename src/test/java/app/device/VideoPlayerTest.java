/*
 * Drives one video view through PlayerHost with runnables. PlayerCreateTask builds the P0 view
 * into the player's frame layout, Show and Pause attach it and pause the player, and Hide or the
 * view's own teardown callback destroy it. Those last two also clear the host, run the completion
 * and resume the player. host.completion counts completions, and player.paused records onPause and
 * onResume.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.player.P0;
import com.unity3d.player.UnityPlayerForActivityOrService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    UnityPlayerForActivityOrService player;
    PlayerHost host;
    int completions;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new UnityPlayerForActivityOrService(activity);
        host = new PlayerHost(activity, player);
        host.completion = () -> completions++;
    }

    @Test
    public void createShowPauseAndHide() {
        // The arguments follow P0's constructor order: source, width 640, height 360, mode 1, flag
        // true, start 5 and duration 90.
        new PlayerCreateTask(host, "intro.mp4", 640, 360, 1, true, 5, 90).run();
        P0 view = host.player;
        FrameLayout layout = player.getFrameLayout();
        assertSame(layout, view.getParent());
        assertEquals("intro.mp4", view.source);
        assertEquals(90, view.duration);

        new ShowPlayerRunnable(host).run();
        assertTrue(host.attached);
        assertEquals(1, layout.getChildCount());
        new PausePlayerRunnable(host).run();
        assertTrue(player.paused);

        // Hiding removes the view, destroys it, clears host.player and attached, runs the
        // completion once and resumes the player.
        new HidePlayerRunnable(host).run();
        assertEquals(0, layout.getChildCount());
        assertTrue(view.destroyed);
        assertNull(host.player);
        assertFalse(host.attached);
        assertEquals(1, completions);
        assertFalse(player.paused);

        // A second hide with no view runs no completion, yet it still resumes the player that was
        // just paused.
        player.onPause();
        new HidePlayerRunnable(host).run();
        assertEquals(1, completions);
        assertFalse(player.paused);
    }

    @Test
    public void secondPlayerIsRefusedAndReleasesTheWaitingCaller() {
        new PlayerCreateTask(host, "a.mp4", 1, 1, 0, false, 0, 0).run();
        P0 first = host.player;
        // While a view exists, a second create is refused: host.state becomes 2 and the semaphore
        // is released, so a caller waiting on it goes on. One child remains.
        new PlayerCreateTask(host, "b.mp4", 1, 1, 0, false, 0, 0).run();
        assertSame(first, host.player);
        assertEquals(2, host.state);
        assertTrue(host.semaphore.tryAcquire());
        assertEquals(1, player.getFrameLayout().getChildCount());
    }

    @Test
    public void teardownThroughTheViewsCallbackRemovesItAndResumes() {
        new PlayerCreateTask(host, "a.mp4", 1, 1, 0, false, 0, 0).run();
        P0 view = host.player;
        new ShowPlayerRunnable(host).run();
        player.onPause();
        // The view's callback is a PlayerCallback. Tearing down through it has the same effect as
        // Hide.
        new PlayerTeardownRunnable((PlayerCallback) view.callback).run();
        assertTrue(view.destroyed);
        assertNull(view.getParent());
        assertEquals(1, completions);
        assertFalse(player.paused);
    }
}
