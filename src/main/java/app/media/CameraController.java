/*
 * Drives one Camera2 device that streams preview frames either into a GL external texture through
 * a SurfaceTexture or into a CPU-side YUV_420_888 ImageReader, and supports tap-to-focus. Static
 * helpers cache the CameraManager and the camera id list and read per-camera characteristics by
 * index into that list. The expected order is: construct, which starts a dedicated handler thread;
 * openCamera, which picks the size and a fixed fps and opens the device; startPreview, which
 * creates the output surface and session; then pauseRepeating or closeSession; and finally
 * release. Camera, session and frame callbacks are delivered on the worker thread and share these
 * public fields, with cameraLock held across device open and close and sessionLock guarding
 * captureSession.
 */
package app.media;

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

public class CameraController {
    // Static resources shared between instances.
    public static CameraManager cameraManager = null;
    /**
     * Filled lazily by getCameraIds and not refreshed afterwards; every cameraIndex taken by the
     * static helpers and openCamera is a position in this array.
     */
    public static String[] cameraIds = null;
    
    /** Guards opening and closing of the cameraDevice field. */
    public static final Semaphore cameraLock =
        new Semaphore(1);
    
    /** Lock for accessing the captureSession field. */
    public final Object sessionLock = new Object();
    
    
    /** Listener passed to the constructor. */
    public NativeHandle listener = null;
    
    /** Selected preview frame size. */
    public Rect previewRect;

    /** Normalized touch focus coordinates. */
    public float focusX = -1;
    /**
     * Values outside 0..1, including the initial -1, make triggerAutoFocus fall back to continuous
     * AF; focusY is measured from the bottom because triggerAutoFocus flips it.
     */
    public float focusY = -1;
    /** Whether a focus region request is in progress. */
    public boolean focusLocked = false;

    /** Maximum number of AF regions. Zero value means AF metering isn't supported. */
    public int maxAfRegions;
    /** Active sensor array rectangle. */
    public Rect sensorRect;
    /** Offset of the preview frame in the sensor frame. */
    public int offsetX, offsetY;
    /** Half size of the AF metering rectangle. */
    public int meteringSize;
    /** Target framerate. */
    public Range fpsRange;
    /** CPU frame data source. */
    public ImageReader imageReader = null;
    /** Latest acquired CPU frame. */
    public Image image;
    /** Current repeating capture session. */
    public CameraCaptureSession captureSession = null;
    /** Output stream. */
    public Surface surface = null;
    /** GPU frame data source. */
    public SurfaceTexture surfaceTexture;
    /** GL texture name for the external camera texture. */
    public int textureId;
    
    /** Capture session state: 1 running, 2 paused, 3 closed. */
    public int state = 3;
    
    /**
     * Handler on the worker thread's looper, passed to every open, session, capture and listener
     * call so that all their callbacks run there; release clears it after the thread has been
     * joined.
     */
    public Handler handler;
    public HandlerThread thread;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder requestBuilder;
    public CaptureCallbackAdapter captureCallback = new CaptureCallbackAdapter(this);
    public final CameraStateCallback stateCallback = new CameraStateCallback(this);
    public final ImageAvailableListener imageListener = new ImageAvailableListener(this);
    public final FrameAvailableListener frameListener = new FrameAvailableListener(this);
    
    /**
     * The worker thread starts right away and only release quits it, so each controller needs a
     * matching release call.
     */
    public CameraController(NativeHandle listener) {
        // Keep listener reference.
        this.listener = listener;
        // Create worker thread and its handler. All camera stuff is decoupled from UI thread.
        this.thread = new HandlerThread(UnityPlayerGameActivity.adjustValue("2D1100041C0025041105171F0E1B0F03"));
        // start has to come before getLooper, because getLooper returns null for a thread that is
        // not alive and the Handler constructor would then fail.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }
    
    /**
     * When a device is open, tears down in dependency order: the session before the device, then
     * the Surface only when it wraps this object's own SurfaceTexture (a caller-supplied or
     * ImageReader surface is left alone), then the held Image before its reader. The worker thread
     * is quit last and joined for up to 4 seconds. thread and handler are cleared whenever the
     * join is not interrupted, even if it times out.
     */
    public final void release() {
        if (this.cameraDevice != null) {
            this.closeSession();
            this.closeCamera();
            // this should break circular reference.
            this.captureCallback = null;
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                if (this.surface != null) this.surface.release();
            }
            this.surface = null;
            this.surfaceTexture = null;
            if (this.image != null) {
                this.image.close();
                this.image = null;
            }
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        }
        // Stop the camera events thread.
        this.thread.quit();
        try {
            // join returns after 4 seconds even if the looper has not finished; only an
            // InterruptedException leads to the interrupt branch below.
            this.thread.join(4000);
            this.thread = null;
            this.handler = null;
        } catch (InterruptedException e) {
            // Force camera thread to interrupt.
            this.thread.interrupt();
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271E19041C131215060B144D1606080B005219110415070F00451401024D1506044707130D1B0A1301140901521A181F040F0547111D4E16040F07120F45")+e);
        }
    }
    
    /**
     * The session reference is dropped under sessionLock first, so pauseRepeating and closeSession
     * see null and skip it; only then is the device closed and forgotten.
     */
    public final void onCameraClosed(CameraDevice camera) {
        // Forget the session.
        synchronized (this.sessionLock) {
            this.captureSession = null;
        }
        // Close the device and forget it.
        camera.close();
        this.cameraDevice = null;
    }
    
    // Obtains the orientation of the camera sensor relative to device natural orientation.
    public static int getSensorOrientation(Context context, int cameraIndex) {
        // An index outside the cached id array throws ArrayIndexOutOfBoundsException, which is not
        // caught here; a CameraAccessException yields 0 degrees.
        try {
            CameraCharacteristics characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
            return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            return 0;
        }
    }
    
    public static boolean isFrontFacing(Context context, int cameraIndex) {
        try {
            CameraCharacteristics characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
            // Compares LENS_FACING with the FRONT constant; it also returns false when the
            // characteristics cannot be read.
            return characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT;
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            return false;
        }
    }
    
    public static boolean supportsAfRegions(Context context, int cameraIndex) {
        try {
            CameraCharacteristics characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
            // True when at least one AF metering region is allowed, which is the same test
            // openCamera applies to maxAfRegions before preparing tap-to-focus geometry.
            return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0;
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            return false;
        }
    }
    
    /**
     * Picks the output size and a fixed frame rate, opens the device on the worker thread, stores
     * textureId and surface for startPreview, and, when AF regions are supported, precomputes the
     * crop offsets and metering half-size used by triggerAutoFocus. It returns true only when
     * cameraDevice has been set by the time the second lock wait succeeds; early returns leave
     * textureId and surface untouched.
     */
    public final boolean openCamera(Context context, int cameraIndex, int requestedWidth, int requestedHeight, int fps, int textureId, Surface surface) {
        // Fetch static camera properties.
        CameraCharacteristics characteristics;
        try {
            characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            return false;
        }
        if (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
            == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            // Warn about devices with LEGACY hardware level.
            DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52011E01184E2D2222332D294D090F130312131C154D0D0B1702095207034D121B11170A001A15094F"));
        }
        // Fetch available sensor output frame sizes.
        Size[] outputSizes = null;
        StreamConfigurationMap streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamMap == null) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F520D1F030707061217131A19020F4E0C06155207034D0F01154704040F1901000C0D024B"));
        } else {
            // Sizes are queried for YUV_420_888 only, the format of the ImageReader path; the
            // texture path picks from the same list.
            outputSizes = streamMap.getOutputSizes(ImageFormat.YUV_420_888);
            if (outputSizes == null || outputSizes.length == 0) {
                outputSizes = null;
            }
        }
        // Failing here returns before cameraLock is touched, so nothing needs releasing.
        if (outputSizes == null || outputSizes.length == 0) {
            return false;
        }
        // Find an output frame size as close as possible to the requested resolution.
        int pixelWidth = 0, pixelHeight = 0;
        double optimal = Double.MAX_VALUE;
        // The score adds |ln(requested/actual)| per axis, so it measures relative error and treats
        // too big and too small alike. Example: a 1280x720 request scores 2·ln 1.5 ≈ 0.81 against
        // 1920x1080 and ln 2 + ln 1.5 ≈ 1.10 against 640x480, so 1920x1080 wins; ties keep the
        // earlier size. A zero requested dimension makes every score infinite, nothing beats
        // MAX_VALUE, and the size stays 0x0.
        for (int i = 0; i < outputSizes.length; ++i) {
            int width = outputSizes[i].getWidth();
            int height = outputSizes[i].getHeight();
            // Sum of the log ratios to the requested width and height.
            double estimate =
                Math.abs(Math.log((double)requestedWidth / width)) +
                Math.abs(Math.log((double)requestedHeight / height));
            if (estimate < optimal) {
                optimal = estimate;
                pixelWidth = width;
                pixelHeight = height;
            }
        }
        // previewRect at origin with the chosen size is later used for the SurfaceTexture buffer,
        // the ImageReader and the preview aspect ratio in the AF offsets.
        this.previewRect = new Rect(0, 0, pixelWidth, pixelHeight);
        
        // Fetch available target framerates.
        Range[] availableRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (availableRanges == null || availableRanges.length == 0) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F521A111F060B154723223D501F0000060216520F020841000E13451318190C0D0F030B005C"));
            return false;
        }
        // Keep the requested framerate if some range contains it, otherwise find the range
        // with the nearest bound.
        int closest = -1;
        boolean fpsInRange = false;
        optimal = Double.MAX_VALUE;
        for (int i = 0; i < availableRanges.length; ++i) {
            int lower = (Integer) availableRanges[i].getLower();
            int upper = (Integer) availableRanges[i].getUpper();
            // The ±0.1 tolerance makes both bounds inclusive for whole-number rates, e.g. 30
            // matches [15,30] because 29.9 < 30. The loop stops at the first range that contains
            // fps, leaving fps unchanged.
            if (fps + 0.1f > lower && fps - 0.1f < upper) {
                // The requested framerate lies within this range.
                fpsInRange = true;
                break;
            }
            // Distance from the requested framerate to this range.
            double estimate =
                Math.min(Math.abs(fps-lower), Math.abs(fps-upper));
            if (estimate < optimal) {
                closest = i;
                optimal = estimate;
            }
        }
        // Snap to the nearest bound of the closest range.
        if (!fpsInRange) {
            // Snaps to the bound on the requested side: fps 60 with [15,30] becomes 30, and fps 10
            // with [15,30] becomes 15.
            if (fps > (Integer) availableRanges[closest].getUpper()) {
                fps = (Integer) availableRanges[closest].getUpper();
            } else {
                fps = (Integer) availableRanges[closest].getLower();
            }
        }
        // Fixed framerate range properties.
        this.fpsRange = new Range<Integer>(fps, fps);
        
        // Initiate camera opening procedure.
        try {
            // Takes the single permit before opening; the second tryAcquire below can succeed only
            // once this permit has been handed back, and the failure paths here release it
            // themselves.
            if (!CameraController.cameraLock.tryAcquire(4, TimeUnit.SECONDS)) {
                DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523A19000401141345050F191908000647111D4E1C0202054104041F0B020C41080E15451D1E150308000649"));
                return false;
            }
        } catch (InterruptedException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271E19041C131215060B144D1606080B00521A021408000647111D4E1C0202054104041F0B020C41080E15451D1E150308000647")+e);
            return false;
        }
        try {
            // Uses the static field directly, since getCameraManager already filled it while
            // reading characteristics. The call returns immediately; stateCallback learns the
            // outcome on the worker thread.
            CameraController.cameraManager.openCamera(CameraController.getCameraIds(context)[cameraIndex], this.stateCallback, this.handler);
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            CameraController.cameraLock.release();
            return false;
        } catch (SecurityException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523D150E141C08131C37161308111A08080B52")+e);
            CameraController.cameraLock.release();
        } catch (IllegalArgumentException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271C010409000B2400090500040015221D110B001908010F47")+e);
            CameraController.cameraLock.release();
        }
        // Wait until the lock can be acquired again, then release it.
        try {
            // Waits up to 4 seconds for the permit to come back, which makes openCamera
            // effectively synchronous, then releases it at once so the lock ends up free; a
            // timeout returns false before textureId and surface are stored.
            if (!CameraController.cameraLock.tryAcquire(4, TimeUnit.SECONDS)) {
                DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523A19000401141345050F191908000647111D4E1F1D04004104041F0B020C4F"));
                return false;
            }
            CameraController.cameraLock.release();
        } catch (InterruptedException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271E19041C131215060B144D1606080B005219110415070F00450601500E0D01120245110F1D08130F41")+e);
        }
        this.textureId = textureId;
        this.surface = surface;
        // Save AF sensor properties.
        this.maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (this.maxAfRegions > 0) {
            this.sensorRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            float sensorAspect = (float)this.sensorRect.width() / this.sensorRect.height();
            float previewAspect = (float)this.previewRect.width() / this.previewRect.height();
            // Works out how much of the active array the preview's aspect ratio crops away, split
            // evenly between both sides. Example: a 4000x3000 sensor (1.33) with a 1920x1080
            // preview (1.78) is the wider-preview case, so offsetX = 0 and offsetY = (3000 −
            // 4000/1.78)/2 ≈ 375.
            if (previewAspect > sensorAspect) {
                this.offsetX = 0;
                this.offsetY = (int)((this.sensorRect.height() - this.sensorRect.width() / previewAspect) / 2);
            } else {
                this.offsetY = 0;
                this.offsetX = (int)((this.sensorRect.width() - this.sensorRect.height() * previewAspect) / 2);
            }
            // The metering half-size is one twentieth of the shorter sensor side, with integer
            // division, e.g. 3000/20 = 150, giving a 300x300 region.
            int dimension = Math.min(this.sensorRect.width(), this.sensorRect.height());
            this.meteringSize = dimension / 20;
        }
        // A successful open is reported only through cameraDevice having been set on the worker
        // thread before the second lock wait finished.
        return this.cameraDevice != null;
    }
    
    /**
     * Takes the permit, asks the device to close, then waits up to 4 seconds to take the permit
     * again, so normally it returns only after the permit has been handed back following the
     * close. After that second wait, successful or not, cameraDevice is cleared and one permit is
     * released.
     */
    public final void closeCamera() {
        try {
            if (!CameraController.cameraLock.tryAcquire(4, TimeUnit.SECONDS)) {
                DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523A19000401141345050F191908000647111D4E1C0202054104041F0B020C41080E154511021F1E08000649"));
                return;
            }
        } catch (InterruptedException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271E19041C131215060B144D1606080B00521A021408000647111D4E1C0202054104041F0B020C41080E154511021F1E08000647")+e);
            return;
        }
        // Requires an open device; release calls this only after checking that cameraDevice is
        // non-null.
        this.cameraDevice.close();
        try {
            if (!CameraController.cameraLock.tryAcquire(4, TimeUnit.SECONDS)) {
                DebugLog.log(Log.WARN, UnityPlayerGameActivity.adjustValue("2D1100041C00555F523A19000401141345050F191908000647111D4E13010E1D0447061303151F0040"));
            }
        } catch (InterruptedException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F52271E19041C131215060B144D1606080B005219110415070F00450601500E0D01120245110F1D08130F41")+e);
        }
        // Set camera device null
        this.cameraDevice = null;
        // Leaves the lock free for the next openCamera.
        CameraController.cameraLock.release();
    }
    
    /**
     * Creates the output surface if needed and starts or resumes the capture session.
     */
    public void startPreview() {
        // A non-zero textureId selects the GPU path: a SurfaceTexture on that GL texture, sized to
        // previewRect, whose new frames are signalled to frameListener on the worker thread. A
        // surface already supplied to openCamera skips this, and that surface is used as is.
        if (this.textureId != 0) {
            if (this.surface == null) {
                this.surfaceTexture = new SurfaceTexture(this.textureId);
                this.surfaceTexture.setDefaultBufferSize(this.previewRect.width(), this.previewRect.height());
                this.surfaceTexture.setOnFrameAvailableListener(this.frameListener, this.handler);
                this.surface = new Surface(this.surfaceTexture);
            }
        } else if (this.surface == null && this.imageReader == null) {
            // Otherwise frames go to a YUV ImageReader that allows at most 2 acquired images at a
            // time; image is cleared so that no frame from an earlier reader remains referenced.
            this.imageReader = ImageReader.newInstance(this.previewRect.width(), this.previewRect.height(), ImageFormat.YUV_420_888, 2);
            this.imageReader.setOnImageAvailableListener(this.imageListener, this.handler);
            this.image = null;
            this.surface = this.imageReader.getSurface();
        }
        // Open a capture session if it doesn't exist yet.
        try {
            // An existing session is reused: in state 1 nothing is resent, and in state 2 the
            // stored requestBuilder is issued again as the repeating request. Otherwise a new
            // session with the single output surface is created asynchronously through
            // SessionStateCallback.
            if (this.captureSession != null) {
                // When session is paused, resume it (createCaptureSession isn't called).
                if (this.state == 2) {
                    this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.captureCallback, this.handler);
                }
            } else {
                this.cameraDevice.createCaptureSession(Arrays.asList(this.surface), new SessionStateCallback(this), this.handler);
            }
            // The state is marked running as soon as the call is issued, although a newly
            // requested session exists only once its callback fires; an access error leaves the
            // previous state.
            this.state = 1;
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
        }
    }
    
    /** Stops the repeating request and marks the session as paused. */
    public final void pauseRepeating() {
        synchronized (this.sessionLock) {
            if (this.captureSession != null) {
                try {
                    // The state moves to 2 only if stopRepeating succeeds, which is what lets
                    // startPreview later resend the repeating request; without a session the call
                    // does nothing.
                    this.captureSession.stopRepeating();
                    this.state = 2;
                } catch (CameraAccessException e) {
                    DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
                }
            }
        }
    }
    
    /**
     * Stops the repeating stream and sends one capture that cancels any AF trigger and switches AF
     * off, so the lens stays where it is. The tag travels with the request to captureCallback, and
     * these AF settings remain in requestBuilder for any later request built from it.
     */
    public final void lockFocus() {
        try {
            // Cancel any running AF trigger and switch AF off.
            if (this.captureSession != null) {
                this.captureSession.stopRepeating();
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                this.requestBuilder.setTag(UnityPlayerGameActivity.adjustValue("2D1103020B0D47031D0D051E"));
                this.captureSession.capture(this.requestBuilder.build(), this.captureCallback, this.handler);
            }
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
        }
    }
    
    public final void triggerAutoFocus() {
        try {
            // Without AF regions or a valid focus point fall back to continuous AF.
            if (this.maxAfRegions == 0 || this.focusX < 0 || this.focusX > 1 || this.focusY < 0 || this.focusY > 1) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                this.requestBuilder.setTag(UnityPlayerGameActivity.adjustValue("3C150A14020015"));
                if (this.captureSession != null) {
                    this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.captureCallback, this.handler);
                }
                return;
            }
            // Metering region request.
            this.focusLocked = true;
            // X coordinate placed proportional to sensorRect.
            int x = (int)((this.sensorRect.width() - 2 * this.offsetX) * this.focusX + this.offsetX);
            // Y coordinate is proportional to sensorRect, with the axis flipped.
            int y = (int)((this.sensorRect.height() - 2 * this.offsetY) * (1.0 - this.focusY) + this.offsetY);
            // Keep the region inside sensorRect.
            x = Math.max(this.meteringSize + 1, Math.min(x, this.sensorRect.width() - this.meteringSize - 1));
            // Clamping keeps the whole 2·meteringSize square at least one pixel inside the array:
            // with meteringSize 150 and width 4000, x ends up in 151..3849.
            y = Math.max(this.meteringSize + 1, Math.min(y, this.sensorRect.height() - this.meteringSize - 1));
            MeteringRectangle[] afRegions = new MeteringRectangle[1];
            // The rectangle is given as left, top, width and height around (x, y), with weight one
            // below METERING_WEIGHT_MAX.
            afRegions[0] = new MeteringRectangle(
                x - this.meteringSize,
                y - this.meteringSize,
                2 * this.meteringSize, 2 * this.meteringSize,
                MeteringRectangle.METERING_WEIGHT_MAX - 1
            );
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            // This switches camera into auto-focus mode and triggers it.
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            this.requestBuilder.setTag(UnityPlayerGameActivity.adjustValue("281F0E141D"));
            // This is a single capture, so the START trigger is sent once while any repeating
            // request keeps running; the regions and AUTO mode remain in requestBuilder for the
            // request that onUnityMessage later repeats.
            this.captureSession.capture(this.requestBuilder.build(), this.captureCallback, this.handler);
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
        }
    }
    
    /**
     * abortCaptures discards queued requests before close; if it fails, the error is logged and
     * the session is still closed. The state becomes 3 only when a session existed.
     */
    public final void closeSession() {
        synchronized (this.sessionLock) {
            if (this.captureSession != null) {
                try {
                    this.captureSession.abortCaptures();
                } catch (CameraAccessException e) {
                    DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
                }
                this.captureSession.close();
                this.captureSession = null;
                // State 3 makes startPreview build a new session instead of resuming.
                this.state = 3;
            }
        }
    }
    
    /**
     * Handles two messages. "Focus" clears focusLocked, puts the AF trigger back to idle and
     * restarts the repeating request. A message equal to the tag lockFocus uses starts a metering
     * AF pass, but only while a session exists, and it checks this under sessionLock.
     */
    public final void onUnityMessage(Object message) {
        if (message == "Focus") {
            this.focusLocked = false;
            synchronized (this.sessionLock) {
                if (this.captureSession != null) {
                    try {
                        // Only the trigger is reset; the AF mode and regions left by
                        // triggerAutoFocus or lockFocus stay in requestBuilder and go into the
                        // repeating request.
                        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                        this.requestBuilder.setTag(UnityPlayerGameActivity.adjustValue("3C150A14020015"));
                        this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.captureCallback, this.handler);
                    } catch (CameraAccessException e) {
                        DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
                    }
                }
            }
        } else if (message == UnityPlayerGameActivity.adjustValue("2D1103020B0D47031D0D051E")) {
            // Trigger focus only while a session is open.
            synchronized (this.sessionLock) {
                if (this.captureSession != null) {
                    this.triggerAutoFocus();
                }
            }
        }
    }
    
    // Acquires a list of camera device identifiers.
    public static String[] getCameraIds(Context context) {
        // Cached after the first call. On failure an empty array is cached, so later calls do not
        // retry and any index lookup then throws.
        if (CameraController.cameraIds == null) {
            try {
                CameraController.cameraIds = CameraController.getCameraManager(context).getCameraIdList();
            } catch (CameraAccessException e) {
                DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
                CameraController.cameraIds = new String[0];
            }
        }
        return CameraController.cameraIds;
    }
    
    // Acquires a list of supported frame sizes for the specified camera.
    public static int[] getPreviewSizes(Context context, int cameraIndex) {
        CameraCharacteristics characteristics;
        try {
            characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
            return null;
        }
        // Fetch available sensor output frame sizes.
        Size[] availableSizes = null;
        StreamConfigurationMap streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamMap == null) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F520D1F030707061217131A19020F4E0C06155207034D0F01154704040F1901000C0D024B"));
        } else {
            availableSizes = streamMap.getOutputSizes(ImageFormat.YUV_420_888);
            if (availableSizes == null || availableSizes.length == 0) {
                availableSizes = null;
            }
        }
        if (availableSizes != null) {
            // Flattens the sizes into width,height pairs, e.g. [1920,1080,1280,720]; null means
            // the camera could not be read or lists no YUV_420_888 sizes.
            int[] sizes = new int[availableSizes.length * 2];
            for (int i = 0; i < availableSizes.length; ++i) {
                sizes[2*i] = availableSizes[i].getWidth();
                sizes[2*i + 1] = availableSizes[i].getHeight();
            }
            return sizes;
        }
        return null;
    }
    
    // 35 mm equivalent focal length corresponding to the current sensor.
    public static int getFocalLength35mm(Context context, int cameraIndex) {
        CameraCharacteristics characteristics;
        try {
            characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(CameraController.getCameraIds(context)[cameraIndex]);
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (focalLengths.length > 0) {
                // 36 mm is the width of a full-frame sensor, so the first listed focal length is
                // scaled by 36 over the physical sensor width and truncated. Example: a 4.3 mm
                // lens on a 5.6 mm wide sensor gives 36·4.3/5.6 ≈ 27. It returns 0 when no focal
                // length is listed or the characteristics cannot be read.
                return (int)(36.0f * focalLengths[0] / sensorSize.getWidth());
            }
        } catch (CameraAccessException e) {
            DebugLog.log(Log.ERROR, UnityPlayerGameActivity.adjustValue("2D1100041C00555F522D1100041C002606110B031E241602021506071F0341")+e);
        }
        return 0;
    }
    
    public static CameraManager getCameraManager(Context context) {
        // Caches the system service in the static field on the first call; later calls ignore
        // their context argument.
        if (CameraController.cameraManager == null) {
            CameraController.cameraManager = (CameraManager)context.getSystemService(UnityPlayerGameActivity.adjustValue("0D1100041C00"));
        }
        return CameraController.cameraManager;
    }
    
}
