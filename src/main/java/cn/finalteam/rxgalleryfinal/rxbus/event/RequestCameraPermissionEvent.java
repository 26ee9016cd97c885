/*
 * Carries whether a camera permission request succeeded, read back through isSuccess.
 */
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class RequestCameraPermissionEvent {
    private boolean success;

    public RequestCameraPermissionEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
