package app.device;

/**
 * The engine's camera wrapper, which receives the frames that CameraController streams.
 */
public interface CameraHost {
}
