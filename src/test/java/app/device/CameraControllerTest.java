/*
 * Tests CameraController against one fake camera whose characteristics cameraHost defines. They
 * check the static queries, the chosen preview size and fps, frame hand-off to Camera2Wrapper, tap
 * and continuous autofocus requests, the static cameraLock semaphore, and shutdown. Most tests
 * open a camera and idle its handler looper so that the session is configured. They then swap in a
 * mocked CameraCaptureSession to capture what is sent. Because the manager and ids are static,
 * cameraHost clears them for each test.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import com.unity3d.player.Camera2Wrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.ByteBuffer;

import app.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    Context host;
    Camera2Wrapper wrapper = new Camera2Wrapper();
    CameraController controller;

    /** Adds camera 0, the facts of which the tests read back, and answers the camera service. */
    public static Context cameraHost(Activity activity) {
        // Every fact set here is one that the tests read back, so changing a value means changing
        // the assertions that depend on it.
        CameraManager manager = activity.getSystemService(CameraManager.class);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics facts = shadowOf(camera);
        facts.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        facts.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1920, 1080))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        facts.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[] {new Range<>(15, 30), new Range<>(24, 24)});
        facts.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        facts.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        facts.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        facts.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        facts.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.0f});
        facts.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.0f, 4.5f));
        shadowOf(manager).addCamera("0", camera);
        // The caches are static, so without this reset a test would see the manager and ids left
        // by an earlier test.
        CameraController.cameraManager = null;
        CameraController.cameraIds = null;
        return Hosts.serving(activity, manager);
    }

    @Before
    public void setUp() {
        host = cameraHost(Robolectric.buildActivity(Activity.class).setup().get());
        controller = new CameraController(wrapper);
    }

    @After
    public void tearDown() {
        // A failed test may leave the handler thread running, so it is quit here when present.
        if (controller.handlerThread != null) controller.handlerThread.quit();
    }

    @Test
    public void cameraFacts() {
        assertArrayEquals(new String[] {"0"}, CameraController.getCameraIds(host));
        assertEquals(90, CameraController.getSensorOrientation(host, 0));
        assertTrue(CameraController.isFrontFacing(host, 0));
        assertTrue(CameraController.hasAfRegions(host, 0));
        // Sizes come back flattened as width, height pairs, in the order the stream map lists
        // them.
        assertArrayEquals(new int[] {1920, 1080, 640, 480}, CameraController.getOutputSizes(host, 0));
        // The expected 24 equals 4.0 mm scaled by 36/6.0, the full-frame width over the sensor
        // width.
        assertEquals(24, CameraController.get35mmFocalLength(host, 0));
    }

    /** Opens camera 0 and starts a YUV preview, with the session configured as the device does. */
    void openAndPreview(int fps) {
        CameraController.getCameraIds(host);
        assertTrue(controller.openCamera(host, 0, 1280, 720, fps, 0, null));
        controller.startPreview();
        // Idling the handler looper runs the open and configure callbacks, so captureSession and
        // requestBuilder exist afterwards.
        shadowOf(controller.handler.getLooper()).idle();
    }

    /**
     * Three mocked planes, each with a 4-byte buffer and pixel stride 2, with row stride 1920 for
     * plane 0 and 960 for the chroma planes.
     */
    public static Image yuvFrame(int format) {
        Image image = mock(Image.class);
        Image.Plane[] planes = new Image.Plane[3];
        for (int i = 0; i < 3; i++) {
            planes[i] = mock(Image.Plane.class);
            when(planes[i].getBuffer()).thenReturn(ByteBuffer.allocate(4));
            when(planes[i].getRowStride()).thenReturn(i == 0 ? 1920 : 960);
            when(planes[i].getPixelStride()).thenReturn(2);
        }
        when(image.getFormat()).thenReturn(format);
        when(image.getPlanes()).thenReturn(planes);
        return image;
    }

    public static ImageReader readerOf(Image image) {
        ImageReader reader = mock(ImageReader.class);
        when(reader.acquireNextImage()).thenReturn(image);
        return reader;
    }

    @Test
    public void captureStreamsFramesToTheHost() throws Exception {
        openAndPreview(60);
        assertEquals(new Rect(0, 0, 1920, 1080), controller.previewRect);
        // Asking for 60 against ranges 15–30 and 24–24 snaps to the nearest bound, 30, as a fixed
        // range.
        assertEquals(new Range<>(30, 30), controller.fpsRange);
        assertNotNull(controller.imageReader);
        assertNotNull(controller.captureSession);
        assertEquals(new Range<>(30, 30), controller.requestBuilder.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));
        // The preview request carries this fixed tag string.
        assertEquals("13352C2325323B", controller.requestBuilder.build().getTag());

        Image frame = yuvFrame(ImageFormat.YUV_420_888);
        controller.imageListener.onImageAvailable(readerOf(frame));
        assertEquals(1, wrapper.frames);
        // The wrapper receives plane 2's own buffer object.
        assertSame(frame.getPlanes()[2].getBuffer(), wrapper.v);
        assertEquals(1920, wrapper.yRowStride);
        assertEquals(960, wrapper.uvRowStride);
        assertEquals(2, wrapper.uvPixelStride);

        // A mock session lets the pause, restart and shutdown calls be verified without a device.
        CameraCaptureSession session = mock(CameraCaptureSession.class);
        controller.captureSession = session;
        controller.pauseRepeating();
        verify(session).stopRepeating();
        controller.startPreview();
        verify(session).setRepeatingRequest(any(), any(), any());
        controller.shutdown();
        verify(session).abortCaptures();
        verify(session).close();
        verify(frame).close();
        assertNull(controller.cameraDevice);
        // Shutdown aborts and closes the session, closes the image still held, and clears the
        // device and handler thread.
        assertNull(controller.handlerThread);
    }

    @Test
    public void texturePreviewHandsTheTextureOn() {
        CameraController.getCameraIds(host);
        // A nonzero texture id, 7, selects the SurfaceTexture path, so no ImageReader is made and
        // frames reach the wrapper as the texture.
        assertTrue(controller.openCamera(host, 0, 640, 480, 24, 7, null));
        controller.startPreview();
        assertNull(controller.imageReader);
        controller.frameListener.onFrameAvailable(controller.surfaceTexture);
        assertSame(controller.surfaceTexture, wrapper.texture);
    }

    /** Opens and previews, then swaps in a session that records what is sent to it. */
    CameraCaptureSession recordingSession() {
        openAndPreview(30);
        controller.captureSession = mock(CameraCaptureSession.class);
        return controller.captureSession;
    }

    static CaptureRequest sentCapture(CameraCaptureSession session) throws Exception {
        ArgumentCaptor<CaptureRequest> sent = ArgumentCaptor.forClass(CaptureRequest.class);
        verify(session).capture(sent.capture(), any(), any());
        return sent.getValue();
    }

    static CaptureRequest sentRepeating(CameraCaptureSession session) throws Exception {
        ArgumentCaptor<CaptureRequest> sent = ArgumentCaptor.forClass(CaptureRequest.class);
        verify(session).setRepeatingRequest(sent.capture(), any(), any());
        return sent.getValue();
    }

    /** Taps the preview at (x, y) and returns the capture that the tap sent. */
    CaptureRequest tapAt(float x, float y) throws Exception {
        CameraCaptureSession session = recordingSession();
        controller.focusX = x;
        controller.focusY = y;
        controller.startAutoFocus();
        return sentCapture(session);
    }

    @Test
    public void tapSendsAnAfTriggerAroundThePoint() throws Exception {
        CaptureRequest tap = tapAt(0.5f, 0.5f);
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_START, (int) tap.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // At (0.5, 0.5) on the 4000x3000 array the centre is (2000, 1500). A 300-wide box starts
        // 150 earlier at (1850, 1350) with weight 999.
        assertEquals(new MeteringRectangle(1850, 1350, 300, 300, 999), tap.get(CaptureRequest.CONTROL_AF_REGIONS)[0]);
        assertTrue(controller.focusing);

        CameraCaptureSession session = controller.captureSession;
        controller.captureCallback.onCaptureCompleted(session, tap, null);
        // focusing stays true from the tap until its capture completes.
        assertFalse(controller.focusing);
        CaptureRequest repeating = sentRepeating(session);
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_IDLE, (int) repeating.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // After the trigger capture, the repeating request goes back to IDLE but keeps the tapped
        // region.
        assertEquals(tap.get(CaptureRequest.CONTROL_AF_REGIONS)[0], repeating.get(CaptureRequest.CONTROL_AF_REGIONS)[0]);
    }

    @Test
    public void focusOutsideTheFrameIsContinuous() throws Exception {
        CameraCaptureSession session = recordingSession();
        // focusX 1.5 is outside the frame, so only a continuous-picture repeating request is sent
        // and no single capture.
        controller.focusX = 1.5f;
        controller.startAutoFocus();
        CaptureRequest repeating = sentRepeating(session);
        assertEquals(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) repeating.get(CaptureRequest.CONTROL_AF_MODE));
        verify(session, never()).capture(any(), any(), any());
    }

    @Test
    public void cancelledFocusStartsAgainWhenTheCaptureEnds() throws Exception {
        CameraCaptureSession session = recordingSession();
        controller.cancelAutoFocus();
        CaptureRequest cancel = sentCapture(session);
        assertEquals(CameraMetadata.CONTROL_AF_MODE_OFF, (int) cancel.get(CaptureRequest.CONTROL_AF_MODE));

        // A failed cancel capture restarts continuous focus just as a completed capture would.
        controller.captureCallback.onCaptureFailed(session, cancel, mock(CaptureFailure.class));
        CaptureRequest repeating = sentRepeating(session);
        assertEquals(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) repeating.get(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void sizeIsNearestOnTheLogScaleAndFpsSnapsToTheNearestBound() {
        CameraController.getCameraIds(host);
        // For 320x200, 640x480 is nearer on the log scale than 1920x1080. The 20 fps request lies
        // inside 15–30, so it is kept as 20–20.
        assertTrue(controller.openCamera(host, 0, 320, 200, 20, 0, null));
        assertEquals(new Rect(0, 0, 640, 480), controller.previewRect);
        assertEquals(new Range<>(20, 20), controller.fpsRange);
        // An exact size match is kept. The 10 fps request is below every range, so it snaps to the
        // nearest bound, 15.
        assertTrue(controller.openCamera(host, 0, 1920, 1080, 10, 0, null));
        assertEquals(new Rect(0, 0, 1920, 1080), controller.previewRect);
        assertEquals(new Range<>(15, 15), controller.fpsRange);
    }

    @Test
    public void openNeedsNoHelperFirstAndARefusedOpenGivesTheLockBack() throws Exception {
        // openCamera is called with no prior getCameraIds; setUp has already cleared the ids
        // cache.
        assertTrue(controller.openCamera(host, 0, 640, 480, 24, 0, null));
        controller.closeCamera();
        CameraController.cameraManager = spy(CameraController.cameraManager);
        doThrow(new SecurityException("no permission")).when(CameraController.cameraManager)
                .openCamera(anyString(), any(CameraDevice.StateCallback.class), any(Handler.class));
        // A SecurityException from the manager makes openCamera return false, and the tryAcquire
        // below proves cameraLock was released.
        assertFalse(controller.openCamera(host, 0, 640, 480, 24, 0, null));
        assertTrue(CameraController.cameraLock.tryAcquire());
        CameraController.cameraLock.release();
    }

    @Test
    public void meteringRectangleStaysInsideTheActiveArray() throws Exception {
        // With focus (1, 1), x is held at 3699 so the 300-wide box ends at 3999, inside the
        // 4000-wide array.
        assertEquals(new MeteringRectangle(3699, 225, 300, 300, 999), tapAt(1, 1).get(CaptureRequest.CONTROL_AF_REGIONS)[0]);
    }

    @Test
    public void stateCallbackReleasesTheLockOnOpenErrorAndDisconnect() throws Exception {
        CameraDevice device = mock(CameraDevice.class);
        // Each callback below releases one permit and each tryAcquire takes it back. The final
        // release leaves the count as it was found.
        CameraController.cameraLock.acquire();
        controller.stateCallback.onOpened(device);
        assertSame(device, controller.cameraDevice);
        assertTrue(CameraController.cameraLock.tryAcquire());
        controller.stateCallback.onError(device, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        assertNull(controller.cameraDevice);
        assertTrue(CameraController.cameraLock.tryAcquire());
        controller.stateCallback.onDisconnected(device);
        assertTrue(CameraController.cameraLock.tryAcquire());
        CameraController.cameraLock.release();
        // onError and onDisconnected each close the device; onOpened does not.
        verify(device, times(2)).close();
    }

    @Test
    public void frameOfAnotherFormatIsNotHandedOn() {
        Image previous = yuvFrame(ImageFormat.YUV_420_888);
        controller.image = previous;
        Image jpeg = yuvFrame(ImageFormat.JPEG);
        // A JPEG frame is not handed to the wrapper. The previous image is still closed, and the
        // new one is kept as controller.image.
        controller.imageListener.onImageAvailable(readerOf(jpeg));
        assertEquals(0, wrapper.frames);
        verify(previous).close();
        assertSame(jpeg, controller.image);
    }
}
