/*
 * Drives each device helper once under Robolectric, making the first call the engine would make,
 * and prints one summary line per area. run builds a single activity and passes it in turn to the
 * overlay, camera, watchers, input, capture and video steps. Those steps share nothing else except
 * the main looper. Each step builds its own helpers and reuses the fixtures that the unit tests
 * expose.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.drawable.LayerDrawable;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.window.OnBackInvokedDispatcher;

import com.unity3d.player.AudioVolumeHandler;
import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.UnityPlayerGameActivity;
import com.unity3d.player.s_2;
import com.unity3d.player.y_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.device.BackDispatcherUtil;
import app.device.BackHandler;
import app.device.BackInvokedAdapter;
import app.device.BackgroundImageView;
import app.device.CallbackNetworkMonitor;
import app.device.CameraController;
import app.device.CameraControllerTest;
import app.device.CaptureTest;
import app.device.InputTest;
import app.device.GameSurfaceView;
import app.device.HidePlayerRunnable;
import app.device.KeyAwareEditText;
import app.device.OrientationSettingObserver;
import app.device.PlayerCreateTask;
import app.device.PlayerHost;
import app.device.ProgressOverlay;
import app.device.ScreenCaptureView;
import app.device.ShowPlayerRunnable;
import app.device.TouchForwardingView;
import app.device.VolumeObserver;
import app.device.WatchersTest;

/**
 * Plays the engine's part under Robolectric: makes each job's first call as the engine would and
 * prints one line of what came back. Run it with: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    Activity activity;
    final Looper main = Looper.getMainLooper();

    @Test
    public void run() throws Exception {
        // The flag is set before the activity is built so that its back dispatcher delivers to
        // registered OnBackInvokedCallbacks, which the back step in input relies on.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        overlay();
        camera();
        watchers();
        input();
        capture();
        video();
    }

    void overlay() {
        FrameLayout container = new FrameLayout(activity);
        // Style 0 is the case shown, and the line lists the simple class names of whatever views
        // showProgress adds to the container.
        ProgressOverlay.showProgress(activity, container, 0);
        List<String> added = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            added.add(container.getChildAt(i).getClass().getSimpleName());
        }
        System.out.println("loading overlay: style 0 added " + added);
    }

    void camera() {
        // cameraHost registers camera 0 with YUV sizes 1920x1080 and 640x480 and fps ranges 15–30
        // and 24–24. It also clears the controller's static caches.
        Context host = CameraControllerTest.cameraHost(activity);
        Camera2Wrapper wrapper = new Camera2Wrapper();
        CameraController camera = new CameraController(wrapper);
        // The engine lists the ids before opening; CameraControllerTest shows that openCamera also
        // works without this call.
        CameraController.getCameraIds(host);
        // Texture id 0 selects the YUV reader path. On the log scale, 1280x720 is nearer to
        // 1920x1080 (ln 1.5 + ln 1.5 ≈ 0.81) than to 640x480 (ln 2 + ln 1.5 ≈ 1.10). The 60 fps
        // request snaps to the nearest range bound, 30.
        boolean opened = camera.openCamera(host, 0, 1280, 720, 60, 0, null);
        camera.startPreview();
        // Idling the camera handler's looper delivers the device-open and session-configured
        // callbacks, which set the captureSession and requestBuilder read below.
        shadowOf(camera.handler.getLooper()).idle();
        // The mocked frame has row strides of 1920 for Y and 960 for U and V, and the listener
        // passes these to the wrapper.
        camera.imageListener.onImageAvailable(
                CameraControllerTest.readerOf(CameraControllerTest.yuvFrame(ImageFormat.YUV_420_888)));
        // The focus point is given in fractions of the preview, so (0.25, 0.5) lies inside the
        // frame and starts a tap-to-focus rather than continuous focus.
        camera.focusX = 0.25f;
        camera.focusY = 0.5f;
        camera.startAutoFocus();
        MeteringRectangle tapped = camera.requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        // Completing the tap's capture is what clears focusing and puts the repeating request back
        // to the IDLE trigger on the same region.
        camera.captureCallback.onCaptureCompleted(camera.captureSession, camera.requestBuilder.build(), null);
        int trigger = camera.requestBuilder.get(CaptureRequest.CONTROL_AF_TRIGGER);
        System.out.println("camera: asked 1280x720 at 60 fps, opened " + opened + " at "
                + camera.previewRect.width() + "x" + camera.previewRect.height() + " and " + camera.fpsRange
                + " fps; host received " + wrapper.frames + " frame(s), row strides " + wrapper.yRowStride
                + "/" + wrapper.uvRowStride + "; tap at (0.25, 0.5) sent AF region " + tapped
                + ", and once that capture completed the repeating request has AF trigger " + trigger
                + (trigger == CameraMetadata.CONTROL_AF_TRIGGER_IDLE ? " (IDLE)" : "")
                + " on region " + camera.requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS)[0]
                + ", focusing " + camera.focusing);
        // The handler thread is quit so it does not outlive the step.
        camera.handlerThread.quit();
    }

    void watchers() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network active = connectivity.getActiveNetwork();
        // Wi-Fi capabilities are set before the monitor is built, so the first reading is the
        // other type.
        shadowOf(connectivity).setNetworkCapabilities(active, WatchersTest.transport(NetworkCapabilities.TRANSPORT_WIFI));
        // Hosts.serving answers every getSystemService call with this ConnectivityManager.
        CallbackNetworkMonitor monitor = new CallbackNetworkMonitor(Hosts.serving(activity, connectivity));
        int before = monitor.getConnectionType();
        shadowOf(connectivity).setNetworkCapabilities(active, WatchersTest.transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        // The capabilities change reaches the monitor's callback only once the main looper runs.
        shadowOf(main).idle();
        System.out.println("network: type " + before + " (other) on wifi, " + monitor.getConnectionType()
                + " (cellular) after the default network turned cellular");
        monitor.stop();

        AudioManager audio = activity.getSystemService(AudioManager.class);
        AudioVolumeHandler volume = new AudioVolumeHandler();
        ContentResolver resolver = activity.getContentResolver();
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true,
                new VolumeObserver(new Handler(main), new app.device.AudioHelper(Hosts.serving(activity, audio)).audioManager, volume));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        // Two notices for one unchanged level let the printed report count show how repeats are
        // handled.
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(main).idle();
        System.out.println("volume: music set to 7, two change notices; handler got " + volume.reports
                + " report(s), level " + volume.volume);

        OrientationLockListener lock = new OrientationLockListener(activity);
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true,
                new OrientationSettingObserver(new Handler(main), lock));
        // The setting name comes from the engine's string lookup and is written as 1 before the
        // change notice is sent.
        Settings.System.putInt(resolver, UnityPlayerGameActivity.a("2033283325363B20234B3B37351E2224222827202020"), 1);
        resolver.notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(main).idle();
        System.out.println("orientation lock: setting 1 written, listener got " + lock.state);
    }

    void input() {
        UnityPlayerForActivityOrService player = new UnityPlayerForActivityOrService(activity);
        TouchForwardingView view = new TouchForwardingView(activity, player);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The value is true only if the view consumes the touch and the player received that same
        // MotionEvent object.
        boolean forwarded = view.onTouchEvent(touch) && player.lastEvent == touch;
        GameSurfaceView surface = view.playerView.a;
        surface.aspectRatio = 1.6f;
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        // AT_MOST 1000 on both sides lets the printed size show how the 1.6 ratio is fitted into
        // the bound.
        surface.measure(atMost, atMost);
        System.out.println("touch: reached the player " + forwarded + "; surface at ratio 1.6 fitted into 1000x1000 as "
                + surface.getMeasuredWidth() + "x" + surface.getMeasuredHeight());

        BackHandler back = new BackHandler();
        int[] backs = {0};
        back.backAction = () -> backs[0]++;
        // The adapter is stored in the player's field and also registered below, so a system Back
        // reaches backAction.
        player.e = new BackInvokedAdapter(back);
        BackDispatcherUtil.registerCallback(BackDispatcherUtil.getBackDispatcher(activity),
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, player.e);
        // systemBack sends the system Back through the activity's dispatcher, which in turn runs
        // the callback registered above.
        InputTest.systemBack(activity);
        System.out.println("back: the registered action ran " + backs[0] + " time(s)");

        s_2 keyboard = new s_2();
        KeyAwareEditText field = new KeyAwareEditText(new y_2(activity, player), activity, keyboard);
        // The field needs the keyboard object when it is constructed, so the link back from
        // keyboard to field can only be set afterwards.
        keyboard.field = field;
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setText("hello");
        field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Back is sent as a key-up in the field, and the counter shows whether it ran the same
        // back action a second time.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("soft keyboard: Enter submitted \"" + keyboard.submitted + "\" (canceled "
                + keyboard.canceled + "), Back in the field ran the action, now " + backs[0] + " time(s)");
    }

    void capture() throws InterruptedException {
        // captureSurface lays out an 80x60 SurfaceView and waits until the copy has set the
        // background. Layer 0 is the colour and layer 1 is the captured bitmap.
        ScreenCaptureView view = CaptureTest.captureSurface(activity);
        LayerDrawable layers = (LayerDrawable) view.getBackground();
        System.out.println("screen capture: background layers " + layers.getDrawable(0).getClass().getSimpleName()
                + " #" + Integer.toHexString(((android.graphics.drawable.ColorDrawable) layers.getDrawable(0)).getColor())
                + " under " + layers.getDrawable(1).getClass().getSimpleName() + " of the "
                + view.bitmap.getWidth() + "x" + view.bitmap.getHeight() + " capture");

        // The source image is 32x32. Mode 3 covers the view, so max(400/32, 200/32) = 12.5 gives a
        // 400x400 scaled bitmap.
        BackgroundImageView image = CaptureTest.laidOut(activity, 3, 400, 200);
        System.out.println("background image: mode 3 covers a 400x200 view, "
                + image.sourceBitmap.getWidth() + "x" + image.sourceBitmap.getHeight() + " scaled to "
                + image.scaledBitmap.getWidth() + "x" + image.scaledBitmap.getHeight());
    }

    void video() {
        UnityPlayerForActivityOrService player = new UnityPlayerForActivityOrService(activity);
        PlayerHost host = new PlayerHost(activity, player);
        int[] completions = {0};
        host.completion = () -> completions[0]++;
        // The task is run directly on the test thread rather than posted, so host.player exists as
        // soon as run returns.
        new PlayerCreateTask(host, "intro.mp4", 640, 360, 1, true, 0, 0).run();
        boolean added = host.player != null && host.player.getParent() == player.getFrameLayout();
        new ShowPlayerRunnable(host).run();
        boolean attached = host.attached;
        // The player is paused first so the line can show whether hiding the video resumes it.
        player.onPause();
        new HidePlayerRunnable(host).run();
        System.out.println("video player: view added " + added + ", attached " + attached + ", then gone "
                + (player.getFrameLayout().getChildCount() == 0 && host.player == null) + "; completion ran "
                + completions[0] + " time(s), player resumed " + !player.paused);
    }
}
