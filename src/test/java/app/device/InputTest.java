/*
 * Robolectric checks of the input paths into the player: the touch and key forwarding views, the
 * game surface's aspect-ratio measuring, Back callbacks through the window's
 * OnBackInvokedDispatcher, the soft keyboard field's pre-IME key handling, the keyboard dialog's
 * listeners and the input bar layout. setUp builds a fresh Activity and player for each test. The
 * player records the last injected event in lastEvent, so assertSame on it proves that the very
 * same event object was forwarded. Tests whose callbacks arrive through messages idle the main
 * looper before asserting.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.s_2;
import com.unity3d.player.y_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Hosts;
import app.media.AspectSurfaceView;
import app.media.BackCallback;
import app.media.BackDispatcherHelper;
import app.media.UnityTouchLayout;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    Activity activity;
    UnityPlayerForActivityOrService player;
    /**
     * One ACTION_DOWN at (10,10) is shared by the tests. It is never recycled, because identity
     * checks against player.lastEvent need the same object.
     */
    MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
    /**
     * This counter is bumped by lambdas that act as the back action, the dialog's cancel handler
     * and the bar's click listener. JUnit builds a new instance per test, so it starts at 0 each
     * time.
     */
    int backs;

    @Before
    public void setUp() {
        // The flag is set before the Activity is built, so that the window's dispatcher takes
        // OnBackInvokedCallbacks, which systemBack then reaches.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new UnityPlayerForActivityOrService(activity);
    }

    /**
     * AT_MOST makes size an upper bound, which leaves the surface free to pick a smaller dimension
     * from its ratio.
     */
    static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void touchAndKeysReachThePlayer() {
        TouchForwardingView view = new TouchForwardingView(activity, player);
        assertTrue(view.onTouchEvent(touch));
        assertSame(touch, player.lastEvent);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, key));
        assertSame(key, player.lastEvent);
        // With no aspect ratio set, the inner surface declines touch, so the event is forwarded
        // once, through the outer view only.
        assertFalse(view.playerView.a.onTouchEvent(touch));
    }

    @Test
    public void surfaceWithARatioTakesTouchAndFitsAtMostBounds() {
        TouchForwardingView view = new TouchForwardingView(activity, player);
        GameSurfaceView surface = view.playerView.a;
        // Setting a ratio swaps the roles: the outer view now declines touch and generic motion,
        // nothing reaches the player, and the surface forwards instead.
        surface.aspectRatio = 1.6f;
        assertFalse(view.onTouchEvent(touch));
        assertFalse(view.onGenericMotionEvent(touch));
        assertNull(player.lastEvent);
        assertTrue(surface.onTouchEvent(touch));
        assertSame(touch, player.lastEvent);

        // With width and height both at most 1000 and ratio 1.6, the width takes the full 1000 and
        // the height becomes 1000 / 1.6 = 625.
        surface.measure(atMost(1000), atMost(1000));
        assertEquals(1000, surface.getMeasuredWidth());
        assertEquals(625, surface.getMeasuredHeight());
        // With an EXACTLY width, the asserted height is 1000 rather than 625, so the ratio is not
        // used to fit the height in that case.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        surface.measure(exactly, atMost(1000));
        assertEquals(1000, surface.getMeasuredHeight());

        // The app.media layout and surface are held to the same results: touch is declined once a
        // ratio is set, and the height is again 625 for 1.6 within 1000 by 1000.
        UnityTouchLayout twin = new UnityTouchLayout(activity, player);
        twin.playerView.a.aspectRatio = 2;
        assertFalse(twin.onTouchEvent(touch));
        AspectSurfaceView twinSurface = new AspectSurfaceView(player);
        twinSurface.aspectRatio = 1.6f;
        twinSurface.measure(atMost(1000), atMost(1000));
        assertEquals(625, twinSurface.getMeasuredHeight());
    }

    /**
     * Captured pointer events are forwarded by the surface even without a ratio, unlike
     * onTouchEvent at the start of the first test.
     */
    @Test
    public void capturedPointerReachesThePlayerWithoutARatio() {
        GameSurfaceView surface = new GameSurfaceView(player);
        assertTrue(surface.onCapturedPointerEvent(touch));
        assertSame(touch, player.lastEvent);
    }

    @Test
    public void backRunsTheRegisteredActionUntilUnregistered() {
        BackHandler handler = new BackHandler();
        handler.backAction = () -> backs++;
        BackInvokedAdapter adapter = new BackInvokedAdapter(handler);
        OnBackInvokedDispatcher dispatcher = BackDispatcherUtil.getBackDispatcher(activity);
        // The adapter is registered at PRIORITY_DEFAULT, so it becomes the top callback that
        // systemBack invokes, and backs goes to 1.
        BackDispatcherUtil.registerCallback(dispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, adapter);
        systemBack(activity);
        assertEquals(1, backs);

        // After unregistering, the top callback is no longer the adapter, so a second Back leaves
        // the count at 1.
        BackDispatcherUtil.unregisterCallback(dispatcher, adapter);
        systemBack(activity);
        assertEquals(1, backs);

        BackCallback twin = new BackCallback(handler);
        // BackCallback is registered at priority 0, the value of PRIORITY_DEFAULT. It wraps the
        // same handler, so the count reaches 2.
        BackDispatcherHelper.registerCallback(BackDispatcherHelper.getDispatcher(activity), 0, twin);
        systemBack(activity);
        assertEquals(2, backs);
    }

    /** The system's Back: the window's dispatcher invokes its top callback. */
    public static void systemBack(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher()
                .getTopCallback().onBackInvoked();
    }

    @Test
    public void backDispatcherServesDialogsRejectsOthersAndIgnoresANullAction() {
        // A Dialog is accepted as a dispatcher source. A String or an Integer is rejected with
        // IllegalArgumentException by both helpers.
        assertNotNull(BackDispatcherUtil.getBackDispatcher(new android.app.Dialog(activity)));
        assertThrows(IllegalArgumentException.class, () -> BackDispatcherUtil.getBackDispatcher("view"));
        assertThrows(IllegalArgumentException.class, () -> BackDispatcherHelper.getDispatcher(1));
        // The handler has no backAction here, so this call passes only if onBackInvoked skips the
        // missing action without throwing.
        new BackInvokedAdapter(new BackHandler()).onBackInvoked();
    }

    @Test
    public void softKeyboardFieldHandlesBackEnterEscapeAndFocus() {
        BackHandler handler = new BackHandler();
        handler.backAction = () -> backs++;
        // The field's Back path goes through the player's e callback, so the handler's action is
        // what counts the Back.
        player.e = new BackInvokedAdapter(handler);
        y_2 dialog = new y_2(activity, player);
        s_2 keyboard = new s_2();
        KeyAwareEditText field = new KeyAwareEditText(dialog, activity, keyboard);
        // Linking the field lets s_2.a() read "hello"; without the link it returns an empty text.
        keyboard.field = field;
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setText("hello");

        // Back is consumed on press and on release, but the action runs only on release: backs
        // stays 0 after the ACTION_DOWN and becomes 1 after the ACTION_UP.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, backs);
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, backs);
        // Search is consumed, yet nothing is submitted.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertNull(keyboard.submitted);

        // Enter on a single-line field submits the field's text with canceled false. Escape then
        // reports with canceled true.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals("hello", keyboard.submitted);
        assertFalse(keyboard.canceled);
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
        assertTrue(keyboard.canceled);

        // Gaining window focus calls the keyboard's e(), which sets shown.
        field.onWindowFocusChanged(true);
        assertTrue(keyboard.shown);
    }

    @Test
    public void enterOnAMultiLineFieldIsNotSubmittedAndNoBackActionIsSkipped() {
        s_2 keyboard = new s_2();
        KeyAwareEditText field = new KeyAwareEditText(new y_2(activity, player), activity, keyboard);
        // The multi-line flag makes Enter insert rather than submit, so submitted stays null.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(keyboard.submitted);
        // The handler has no backAction here, so this checks that a Back release is still consumed
        // without an action and without throwing.
        player.e = new BackInvokedAdapter(new BackHandler());
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void dialogEventsReachTheKeyboardDialog() {
        y_2 dialog = new y_2(activity, player);
        dialog.f = () -> backs++;
        dialog.setOnCancelListener(new CancelForwarder(dialog));
        dialog.setOnDismissListener(new DismissForwarder(dialog));
        EditText field = new EditText(activity);
        dialog.setContentView(field);
        // The dialog is shown before the layout listener is added. A single forced global layout
        // must produce exactly one soft-input area report.
        dialog.show();
        field.getViewTreeObserver().addOnGlobalLayoutListener(new SoftInputLayoutListener(dialog));
        field.getViewTreeObserver().dispatchOnGlobalLayout();
        dialog.cancel();
        // Dialog delivers its cancel and dismiss listeners through messages on the main looper.
        // Idling it runs CancelForwarder, which calls f once, and DismissForwarder, which calls
        // invokeOnClose.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backs);
        assertTrue(dialog.closed);
        assertEquals(1, dialog.areaReports);
    }

    @Test
    public void inputBarPutsTheFieldLeftOfItsButton() {
        EditText field = new EditText(activity);
        // The host answers the bar's lookup with android.R.string.ok, so the button's label must
        // equal that string's text.
        InputBarLayout bar = new InputBarLayout(Hosts.answering(activity, type -> android.R.string.ok), field);
        Button button = bar.button;
        assertEquals(activity.getString(android.R.string.ok), button.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
        // The field's RelativeLayout rule puts it left of the button, so the button needs an id
        // before the field is laid out.
        assertEquals(button.getId(), params.getRule(RelativeLayout.LEFT_OF));
        // Clicking the button runs the listener set on the bar, so the bar passes its button's
        // clicks on to its own listener.
        bar.setOnClickListener(v -> backs++);
        button.performClick();
        assertEquals(1, backs);
    }
}
