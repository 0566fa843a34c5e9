/*
 * Wraps one camera2 device for preview and tap-to-focus, plus static helpers that read
 * characteristics by index into a cached id list. A caller opens the camera with openCamera, which
 * picks a YUV output size and a single frame rate, requests the open and then waits, up to a
 * timeout, to re-acquire a static semaphore permit before returning. The caller then calls
 * startPreview to stream into either a SurfaceTexture on a GL texture id or a two-image
 * ImageReader. Focus is driven by setting focusX and focusY and calling startAutoFocus or
 * cancelAutoFocus, and requests carry tags that handleMessage compares to choose the next step.
 * Camera callbacks and listeners run on a private HandlerThread, and shutdown tears down the
 * session, device, surfaces and that thread in order.
 */
package app.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import com.unity3d.player.UnityPlayerGameActivity;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraController
{
    /**
     * Static and set on first use, so every controller shares one manager, obtained from the
     * Context of the first caller.
     */
    public static CameraManager cameraManager;
    /**
     * Cached id list that every cameraIndex argument indexes into; an index past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] cameraIds;
    public CameraDevice cameraDevice;
    public CameraHost host = null;
    public CaptureRequest.Builder requestBuilder;
    /**
     * previewRect holds the chosen output size at origin 0,0; activeArraySize is only read when
     * the camera reports AF regions.
     */
    public Rect activeArraySize, previewRect;
    /**
     * offsetX, offsetY and meteringRegionSize are sensor-array pixels computed in openCamera; a
     * maxAfRegions of zero makes startAutoFocus fall back to continuous focus.
     */
    public int maxAfRegions, offsetX, offsetY, meteringRegionSize;
    /**
     * Normalized focus point, each coordinate in 0..1 with y measured from the bottom; the initial
     * -1 is outside that range, so focus stays continuous until a caller sets a point.
     */
    public float focusX = -1, focusY = -1;
    public boolean focusing = false;
    public Image image;
    public ImageReader imageReader = null;
    public CameraCaptureSession captureSession = null;
    /**
     * Taken by onDeviceClosed, pauseRepeating, closeCaptureSession and handleMessage;
     * cancelAutoFocus, startPreview and direct calls to startAutoFocus read captureSession without
     * it.
     */
    public final Object sessionLock = new Object();
    public Surface previewSurface = null;
    public SurfaceTexture surfaceTexture;
    public Range fpsRange;
    /**
     * state becomes PREVIEW in startPreview, PAUSED in pauseRepeating and CLOSED in
     * closeCaptureSession; startPreview only reissues the repeating request from PAUSED.
     */
    public int state = STATE_CLOSED, textureId;
    private static final int
        STATE_PREVIEW = 1,
        STATE_PAUSED = 2,
        STATE_CLOSED = 3;
    public SessionCaptureCallback captureCallback = new SessionCaptureCallback(this);
    public final CameraStateCallback stateCallback = new CameraStateCallback(this);
    public HandlerThread handlerThread;
    public Handler handler;
    public final ImageAvailableHandler imageListener = new ImageAvailableHandler(this);
    public final FrameAvailableHandler frameListener = new FrameAvailableHandler(this);
    /**
     * One permit shared by every controller, so open and close sequences of different instances
     * cannot overlap; openCamera and closeCamera each take it twice and expect a release in
     * between.
     */
    public static final Semaphore cameraLock = new Semaphore(1);

    /**
     * Starts a dedicated handler thread at once; the camera open, session, capture results and
     * frame or image listeners are all posted to its Looper, and shutdown must run to stop it.
     */
    public CameraController(CameraHost host)
    {
        this.host = host;
        handlerThread = new HandlerThread(UnityPlayerGameActivity.a("023126333B320B2E2D45282028343E2F"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Converts the first listed focal length to a 35 mm equivalent by scaling with 36 mm over the
     * sensor width. For example, 4.0 mm on a 6.0 mm wide sensor gives 4 * 36 / 6 = 24. The result
     * is truncated, and is 0 when no focal length is listed or characteristics cannot be read.
     */
    public static int get35mmFocalLength (Context context, int cameraIndex)
    {
        try {
            CameraCharacteristics camera = getCameraManager(context)
                .getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
            float[] focalLengths = camera.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            SizeF sensorSizeMM = camera.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (focalLengths.length > 0) {
                return (int) (focalLengths[0] * 36 / sensorSizeMM.getWidth());
            }
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
        }
        return 0;
    }

    /**
     * Fills the static cache on the first call only; a failed lookup caches an empty array, so
     * later calls return it without retrying.
     */
    public static String[] getCameraIds (Context context)
    {
        if (cameraIds == null) {
            try {
                cameraIds = getCameraManager(context).getCameraIdList();
            } catch (CameraAccessException e) {
                Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
                cameraIds = new String[]{};
            }
        }
        return cameraIds;
    }

    public static CameraManager getCameraManager (Context context)
    {
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(UnityPlayerGameActivity.a("223126333B32"));
        }
        return cameraManager;
    }

    /**
     * Returns YUV_420_888 sizes flattened as width, height pairs, so 1920x1080 and 640x480 give
     * {1920, 1080, 640, 480}. Returns null when characteristics, the stream map or every YUV size
     * is missing.
     */
    public static int[] getOutputSizes (Context context, int cameraIndex)
    {
        CameraCharacteristics camera;
        try {
            camera = getCameraManager(context)
                .getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            return null;
        }
        StreamConfigurationMap streamConfigurationMap = camera.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = null;
        if (streamConfigurationMap == null) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E4D203C2128373E2428272020200E22333761393876273C3D6F2F582E3B2B2032273367"));
        } else {
            sizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
            // An empty array is folded into null so the single check below covers both cases.
            if (sizes == null || sizes.length == 0) {
                sizes = null;
            }
        }
        if (sizes != null) {
            int[] result = new int[sizes.length * 2];
            for (int i = 0; i < sizes.length; ++i) {
                result[2 * i] = sizes[i].getWidth();
                result[2 * i + 1] = sizes[i].getHeight();
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the sensor's mounting rotation from characteristics, or 0 when they cannot be read.
     */
    public static int getSensorOrientation (Context context, int cameraIndex)
    {
        try {
            CameraCharacteristics camera = getCameraManager(context)
                .getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
            return camera.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            return 0;
        }
    }

    /**
     * True when the device accepts at least one autofocus region, the same test openCamera uses
     * before computing the metering crop.
     */
    public static boolean hasAfRegions (Context context, int cameraIndex)
    {
        try {
            CameraCharacteristics camera = getCameraManager(context)
                .getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
            return camera.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0;
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            return false;
        }
    }

    /**
     * Gives false both for other facings and when characteristics cannot be read.
     */
    public static boolean isFrontFacing (Context context, int cameraIndex)
    {
        try {
            CameraCharacteristics camera = getCameraManager(context)
                .getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
            return camera.get(CameraCharacteristics.LENS_FACING) ==
                CameraMetadata.LENS_FACING_FRONT;
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            return false;
        }
    }

    /**
     * The session is aborted and closed before the device, and surfaces are released only after
     * that. previewSurface is released only when surfaceTexture exists, meaning startPreview built
     * the surface from the texture. A surface passed to openCamera is not released here, and one
     * taken from the ImageReader goes with imageReader.close().
     */
    public final void shutdown ()
    {
        if (cameraDevice != null) {
            closeCaptureSession();
            closeCamera();
            captureCallback = null;
            if (surfaceTexture != null) {
                surfaceTexture.release();
                if (previewSurface != null) previewSurface.release();
            }
            previewSurface = null;
            surfaceTexture = null;
            if (image != null) {
                image.close();
                image = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }
        // Runs even when no device was open, since the constructor always starts the thread; the
        // join waits at most SESSION_CLOSE_TIMEOUT seconds, 4 * 1000 = 4000 ms.
        handlerThread.quit();
        try {
            handlerThread.join(SESSION_CLOSE_TIMEOUT * 1000);
            // References are dropped once join returns, whether or not the thread ended within the
            // timeout; an interrupted join keeps them and interrupts the thread.
            handlerThread = null;
            handler = null;
        } catch (InterruptedException e) {
            handlerThread.interrupt();
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6721262233223E263D362D6F3946263E2261272A3F3D3A27286E4820206735382E762B322A24295C20272925703F3E3B36282B6E5A207221283E22252173") + e);
        }
    }

    /**
     * Clears the session under sessionLock first, so code that checks captureSession under the
     * lock stops using it, then closes and forgets the given device.
     */
    public final void onDeviceClosed (CameraDevice device)
    {
        synchronized (sessionLock) {
            captureSession = null;
        }
        device.close();
        cameraDevice = null;
    }

    /**
     * Returns true only when cameraDevice is set by the time the lock handshake ends. It reads
     * characteristics, chooses the nearest YUV size and fixes the frame rate, takes the lock and
     * requests the open, then waits to re-acquire the lock. Last, it stores the texture id and
     * surface and computes the focus geometry.
     */
    public final boolean openCamera (
        Context context, int cameraIndex, int width, int height, int fps, int textureId, Surface surface)
    {
        CameraCharacteristics camera;
        try {
            camera = getCameraManager(context).getCameraCharacteristics(getCameraIds(context)[cameraIndex]);
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            return false;
        }
        // Legacy-level hardware only triggers a warning; opening continues the same way.
        if (camera.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        {
            Logger.log (Log.WARN, UnityPlayerGameActivity.a("023126333B327B756E41213E3E611C0E110810106F264F3D363020222E7625363F2A220E26216732253B2626213D2A2A00"));
        }
        StreamConfigurationMap streamConfigurationMap = camera.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = null;
        if (streamConfigurationMap == null) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E4D203C2128373E2428272020200E22333761393876273C3D6F2F582E3B2B2032273367"));
        } else {
            sizes = streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888);
            if (sizes == null || sizes.length == 0) {
                sizes = null;
            }
        }
        // sizes is null in every failing case above, so a missing or empty size list fails the
        // open before the lock is touched.
        if (sizes == null || sizes.length == 0) {
            return false;
        }
        // Pick the output size closest to the requested one on a logarithmic scale
        double minDifference = Double.MAX_VALUE;
        int previewWidth = 0, previewHeight = 0;
        for (int i = 0; i < sizes.length; ++i) {
            int sizeWidth = sizes[i].getWidth(), sizeHeight = sizes[i].getHeight();
            // Summing absolute log ratios makes halving and doubling equally far. For a 1280x720
            // request, 1920x1080 scores 0.405 + 0.405 = 0.81 and 640x480 scores 0.693 + 0.405 =
            // 1.10, so 1920x1080 wins. Strict less-than keeps the earlier size on a tie.
            double difference = Math.abs(Math.log((double) width / sizeWidth))
                + Math.abs(Math.log((double) height / sizeHeight));
            if (difference < minDifference) {
                previewWidth = sizeWidth;
                previewHeight = sizeHeight;
                minDifference = difference;
            }
        }
        previewRect = new Rect(0, 0, previewWidth, previewHeight);
        Range<Integer>[] availableFpsRanges = camera.get(
            CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (availableFpsRanges == null || availableFpsRanges.length == 0) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E5A2E202024246B101900693D2F4028373461313933693D263B6E4F393B262D31293A2C7D"));
            return false;
        }
        // Keep the requested rate if a range covers it, otherwise snap to the nearest range
        minDifference = Double.MAX_VALUE;
        int fpsRangeIndex = -1;
        boolean fpsInRange = false;
        for (int i = 0; i < availableFpsRanges.length; ++i) {
            int lower = availableFpsRanges[i].getLower();
            int upper = availableFpsRanges[i].getUpper();
            // With an integer fps the 0.1 margins make both bounds inclusive, so a match means
            // lower <= fps <= upper; the loop stops at the first such range and fpsRangeIndex goes
            // unused.
            if (fps + 0.1f > lower && fps - 0.1f < upper) {
                fpsInRange = true;
                break;
            }
            // A range's distance is its nearer endpoint. The first non-matching range always sets
            // fpsRangeIndex, since any difference is below Double.MAX_VALUE, so the index is valid
            // whenever fpsInRange stays false.
            double difference = Math.min(Math.abs(fps - lower), Math.abs(fps - upper));
            if (difference < minDifference) {
                fpsRangeIndex = i;
                minDifference = difference;
            }
        }
        // Snaps to the nearest range's upper bound when fps is above it, otherwise to its lower
        // bound. For 60 with ranges [15,30] and [24,24], the distances are 30 and 36, so index 0
        // is chosen and fps becomes 30.
        if (!fpsInRange) {
            fps = fps > availableFpsRanges[fpsRangeIndex].getUpper() ?
                availableFpsRanges[fpsRangeIndex].getUpper() : availableFpsRanges[fpsRangeIndex].getLower();
        }
        // Equal ends ask for a constant rate, such as 30..30.
        fpsRange = new Range(fps, fps);
        try {
            // The permit stays held across openCamera. It is given back here when openCamera
            // throws.
            if (!cameraLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                Logger.log (Log.WARN, UnityPlayerGameActivity.a("023126333B327B756E7A263F222E253F763E32203B27402872332E7027392A38692C2F432A202661362424693C392A2047213569"));
                return false;
            }
        } catch (InterruptedException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6721262233223E263D362D6F3946263E226124392F203D2E6F3A416F3E28223B6B35283E2C3D2F0E293D35613F3B33273A27286E") + e);
            return false;
        }
        try {
            // The open result arrives through stateCallback on the handler thread rather than as a
            // return value.
            cameraManager.openCamera(getCameraIds(context)[cameraIndex], stateCallback, handler);
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
            cameraLock.release();
            return false;
        } catch (SecurityException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E7D2A313233393F2F0C2B2A2A3E5A263D2961") + e);
            cameraLock.release();
        } catch (IllegalArgumentException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E67233E22263127173B343C222B403B173F22353B22203C276F") + e);
            cameraLock.release();
        }
        // Wait until the state callback, or a failed open above, has released the lock
        try {
            if (!cameraLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                Logger.log (Log.WARN,
                    UnityPlayerGameActivity.a("023126333B327B756E7A263F222E253F763E32203B27402872332E7024262C3D692C2F432A20266F"));
                return false;
            } else {
                // The re-acquired permit is handed straight back, so the single permit is free
                // again after a completed open.
                cameraLock.release();
            }
        } catch (InterruptedException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6721262233223E263D362D6F3946263E2261272A3F3D3A27286E5A207228313525762A32242A3C4F6F") + e);
        }
        // Stored even when the open failed; startPreview later takes the texture path for a
        // non-zero textureId and keeps a non-null surface as given.
        this.textureId = textureId;
        previewSurface = surface;
        maxAfRegions = camera.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (maxAfRegions > 0) {
            // Part of the sensor array that matches the preview aspect ratio
            activeArraySize = camera.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            float arrayRatio = (float) activeArraySize.width() / activeArraySize.height();
            float textureRatio = (float) previewRect.width() / previewRect.height();
            // Crops the array to the preview aspect ratio, centered. For a 4000x3000 array and a
            // 1920x1080 preview, 1.778 > 1.333, so offsetX is 0 and offsetY is (3000 - 4000 /
            // 1.778) / 2 = 375, leaving a 4000x2250 band.
            if (textureRatio > arrayRatio) {
                offsetX = 0;
                offsetY = (int) ((activeArraySize.height() -
                    activeArraySize.width() / textureRatio) / 2);
            } else {
                offsetX = (int) ((activeArraySize.width() -
                    activeArraySize.height() * textureRatio) / 2);
                offsetY = 0;
            }
            // Half the side of the square focus region, a twentieth of the shorter array side;
            // this is 150 for a 4000x3000 array.
            meteringRegionSize = Math.min(activeArraySize.width(), activeArraySize.height()) / 20;
        }
        return cameraDevice != null;
    }

    /**
     * Takes the permit, closes the device, then waits up to the timeout for another release of the
     * semaphore before clearing cameraDevice and releasing. If the first acquire times out or is
     * interrupted, the device is left open. cameraDevice must be non-null, which shutdown checks
     * before calling.
     */
    public final void closeCamera ()
    {
        try {
            if (!cameraLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                Logger.log (Log.WARN,
                    UnityPlayerGameActivity.a("023126333B327B756E7A263F222E253F763E32203B27402872332E7027392A38692C2F432A202661362424693025203D47213569"));
                return;
            }
        } catch (InterruptedException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6721262233223E263D362D6F3946263E226124392F203D2E6F3A416F3E28223B6B35283E2C3D2F0E293D35613327393A3A27286E") + e);
            return;
        }
        cameraDevice.close();
        try {
            if (!cameraLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.SECONDS)) {
                Logger.log (Log.WARN,
                    UnityPlayerGameActivity.a("023126333B327B756E7A263F222E253F763E32203B27402872332E70283A26202C6F2D4F223735207E"));
            }
        } catch (InterruptedException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6721262233223E263D362D6F3946263E2261272A3F3D3A27286E5A2072242D3F3833693028222B5C2E72") + e);
        }
        // Reached whether or not the second acquire succeeded.
        cameraDevice = null;
        cameraLock.release();
    }

    /**
     * Only stops the repeating request; the session stays open, and PAUSED lets startPreview
     * resume it with the same builder.
     */
    public final void pauseRepeating ()
    {
        synchronized (sessionLock) {
            if (captureSession != null) {
                try {
                    captureSession.stopRepeating();
                    state = STATE_PAUSED;
                } catch (CameraAccessException e) {
                    Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
                }
            }
        }
    }

    /**
     * Stops repeating and sends one capture that cancels any AF trigger and turns AF off. The
     * capture is tagged with a value built from the same argument that handleMessage's second
     * branch tests, and that branch calls startAutoFocus. Does nothing when there is no session.
     */
    public final void cancelAutoFocus ()
    {
        try {
            if (captureSession != null) {
                captureSession.stopRepeating();
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                requestBuilder.setTag(UnityPlayerGameActivity.a("023125352C3F6929214D3A21"));
                captureSession.capture(requestBuilder.build(), captureCallback, handler);
            }
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
        }
    }

    /**
     * Sends a single AUTO-mode trigger on the focus point when regions are supported and both
     * coordinates lie in 0..1; otherwise it switches the repeating request to continuous-picture
     * AF. focusing stays true until handleMessage's first branch runs.
     */
    public final void startAutoFocus ()
    {
        try {
            if (maxAfRegions != 0 && !(focusX < 0) && !(focusX > 1) && !(focusY < 0) && !(focusY > 1)) {
                focusing = true;
                // Map the normalized focus point into sensor coordinates, kept inside the array
                int afX = (int) ((activeArraySize.width() - 2 * offsetX) * focusX + offsetX),
                    afY = (int) ((activeArraySize.height() - 2 * offsetY) * (1.0 - focusY) + offsetY),
                    centerX = Math.max(meteringRegionSize + 1,
                        Math.min(afX, activeArraySize.width() - meteringRegionSize - 1)),
                    centerY = Math.max(meteringRegionSize + 1,
                        Math.min(afY, activeArraySize.height() - meteringRegionSize - 1));
                // Take the 4000x3000 array, with offsetY 375 and a region of 150. Focus (0.5,
                // 0.25) maps to afX = 4000 * 0.5 = 2000 and afY = 2250 * 0.75 + 375 = 2062, giving
                // a 300x300 rectangle at 1850,1912. The clamps keep its left and top at least 1
                // and its far edges below the array size.
                MeteringRectangle meteringRectangle = new MeteringRectangle(
                    centerX - meteringRegionSize,
                    centerY - meteringRegionSize,
                    2 * meteringRegionSize, 2 * meteringRegionSize,
                    MeteringRectangle.METERING_WEIGHT_MAX - 1);
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[] {meteringRectangle});
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                requestBuilder.setTag(UnityPlayerGameActivity.a("073F28233A"));
                captureSession.capture(requestBuilder.build(), captureCallback, handler);
                return;
            }
            // Fallback when maxAfRegions is 0 or the point lies outside 0..1, including the
            // initial -1.
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.setTag(UnityPlayerGameActivity.a("13352C2325323B"));
            if (captureSession != null) {
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, handler);
            }
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
        }
    }

    /**
     * An abortCaptures failure is only logged; the session is still closed and cleared, and CLOSED
     * makes startPreview build a new one.
     */
    public final void closeCaptureSession ()
    {
        synchronized (sessionLock) {
            if (captureSession != null) {
                try {
                    captureSession.abortCaptures();
                } catch (CameraAccessException e) {
                    Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
                }
                captureSession.close();
                captureSession = null;
                state = STATE_CLOSED;
            }
        }
    }

    /**
     * Compares by reference against values built from the same arguments that startAutoFocus and
     * cancelAutoFocus pass to setTag. After a focus trigger, it sets the trigger back to IDLE and
     * restarts repeating. The AF mode and regions from startAutoFocus stay in the builder, since
     * only the trigger and tag change.
     */
    public final void handleMessage (Object message)
    {
        if (message == UnityPlayerGameActivity.a("073F28233A")) {
            // Cleared before the session check, so it resets even when the session is gone.
            focusing = false;
            synchronized (sessionLock) {
                if (captureSession != null) {
                    try {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                        requestBuilder.setTag(UnityPlayerGameActivity.a("13352C2325323B"));
                        captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, handler);
                    } catch (CameraAccessException e) {
                        Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
                    }
                }
            }
        } else if (message == UnityPlayerGameActivity.a("023125352C3F6929214D3A21")) {
            // Held around startAutoFocus, so onDeviceClosed and closeCaptureSession cannot clear
            // the session midway.
            synchronized (sessionLock) {
                if (captureSession != null) {
                    startAutoFocus();
                }
            }
        }
    }

    /**
     * Builds an output surface only when none exists: a SurfaceTexture sized to previewRect for a
     * non-zero textureId, otherwise a YUV ImageReader holding at most two images. A surface given
     * to openCamera is used as is on either path.
     */
    public void startPreview ()
    {
        if (textureId != 0) {
            if (previewSurface == null) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setDefaultBufferSize(previewRect.width(), previewRect.height());
                surfaceTexture.setOnFrameAvailableListener(frameListener, handler);
                previewSurface = new Surface(surfaceTexture);
            }
        } else if (previewSurface == null && imageReader == null) {
            imageReader = ImageReader.newInstance(
                previewRect.width(), previewRect.height(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(imageListener, handler);
            image = null;
            previewSurface = imageReader.getSurface();
        }
        try {
            // An existing session is only resumed from PAUSED, and nothing is sent while in
            // PREVIEW; with no session, a new one is requested over the single preview surface and
            // is reported through CaptureSessionStateCallback.
            if (captureSession != null) {
                if (state == STATE_PAUSED) {
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, handler);
                }
            } else {
                cameraDevice.createCaptureSession(
                    Arrays.asList(previewSurface), new CaptureSessionStateCallback(this), handler);
            }
            // Set as soon as the session is requested, before its configuration is reported, but
            // skipped if the request throws.
            state = STATE_PREVIEW;
        } catch (CameraAccessException e) {
            Logger.log (Log.ERROR, UnityPlayerGameActivity.a("023126333B327B756E6D2E3F2233310A352A363A3C0B562C37373539243869") + e);
        }
    }

    /**
     * Seconds for each semaphore wait in openCamera and closeCamera.
     */
    private static final int CAMERA_LOCK_TIMEOUT = 4;
    /**
     * Seconds for the handler thread join in shutdown, multiplied by 1000 there.
     */
    private static final int SESSION_CLOSE_TIMEOUT = 4;
} // class CameraController
