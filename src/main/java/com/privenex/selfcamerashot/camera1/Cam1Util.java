/*
 * One static helper that copies the app's CameraSettings into a Camera1 Parameters object; the
 * parameters take effect only when later passed to setParameters.
 */
package com.privenex.selfcamerashot.camera1;

import android.hardware.Camera;
import android.location.Location;

import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.utils.Size;

public class Cam1Util {

    /**
     * Copies the settings into params, each only where the camera supports it, since an
     * unsupported value makes setParameters throw.
     */
    public static void applySettingsToParameters(Camera1Wrapper camera, CameraCapabilities caps,
                                                 CameraSettings settings, Camera.Parameters params) {
        Size previewSize = settings.getCurrentPreviewSize();
        // A null size, or one not in the supported list, leaves the preview size already in
        // params.
        if (previewSize != null && caps.getSupportedPreviewSizes().contains(previewSize)) {
            params.setPreviewSize(previewSize.width(), previewSize.height());
        }
        if (caps.supports(settings.getFlashMode())) {
            params.setFlashMode(settings.getFlashMode().param);
        }
        if (caps.supports(settings.getFocusMode())) {
            params.setFocusMode(settings.getFocusMode().param);
        }
        // Recording hint, JPEG rotation and, where supported, video stabilization are written on
        // every call.
        params.setRecordingHint(settings.isRecordingHintEnabled());
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(settings.getVideoStabilization());
        }
        params.setRotation(settings.getJpegRotation());
        Location location = settings.getGpsLocation();
        if (location != null) {
            params.setGpsLatitude(location.getLatitude());
            params.setGpsLongitude(location.getLongitude());
            params.setGpsAltitude(location.getAltitude());
            // Location time is in milliseconds and the GPS timestamp in seconds, e.g. 1500 ms
            // becomes 1 s.
            params.setGpsTimestamp(location.getTime() / 1000);
            params.setGpsProcessingMethod(location.getProvider());
        } else {
            // Without a location, GPS tags are removed so an earlier location does not stay in
            // params.
            params.removeGpsData();
        }
    }
}
