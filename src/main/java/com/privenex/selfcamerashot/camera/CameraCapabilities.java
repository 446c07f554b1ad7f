/*
 * Builds a fixed snapshot of one camera from Camera.CameraInfo and Camera.Parameters in the
 * constructor. Facing and sensor orientation are copied, and every FlashMode and FocusMode
 * constant is tested against the parameters' supported strings. Four features are recorded from
 * lock and area support, and preview and video sizes become Size objects. Nothing changes the
 * lists after construction: the supports methods test membership and the list getters hand out
 * copies.
 */
package com.privenex.selfcamerashot.camera;

import android.hardware.Camera;

import com.privenex.selfcamerashot.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * What one camera supports, read once from its parameters when it opens.
 */
public class CameraCapabilities {

    public enum FlashMode {
        /**
         * UNSET has a null param, so contains() never matches it and it never appears among the
         * supported modes.
         */
        UNSET(null),
        OFF(Camera.Parameters.FLASH_MODE_OFF),
        AUTO(Camera.Parameters.FLASH_MODE_AUTO),
        ON(Camera.Parameters.FLASH_MODE_ON),
        TORCH(Camera.Parameters.FLASH_MODE_TORCH),
        RED_EYE(Camera.Parameters.FLASH_MODE_RED_EYE);

        /**
         * The Camera.Parameters value.
         */
        public final String param;

        FlashMode(String param) {
            this.param = param;
        }
    }

    /**
     * The int values are the ones R.array.focusModeValues holds.
     */
    public enum FocusMode {
        /**
         * UNSET has a null param, so it is never listed as supported; it is the value that means
         * no mode has been chosen.
         */
        UNSET(0, null),
        AUTO(1, Camera.Parameters.FOCUS_MODE_AUTO),
        CONTINUOUS_VIDEO(2, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO),
        CONTINUOUS_PICTURE(3, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE),
        INFINITY(4, Camera.Parameters.FOCUS_MODE_INFINITY),
        MACRO(5, Camera.Parameters.FOCUS_MODE_MACRO),
        FIXED(6, Camera.Parameters.FOCUS_MODE_FIXED),
        EDOF(7, Camera.Parameters.FOCUS_MODE_EDOF);

        private final int mValue;
        public final String param;

        FocusMode(int value, String param) {
            mValue = value;
            this.param = param;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Null for a value that names no mode.
         */
        public static FocusMode parse(int value) {
            // Linear scan of the constants: parse(3) gives CONTINUOUS_PICTURE, and parse(8) gives
            // null.
            for (FocusMode mode : values()) {
                if (mode.mValue == value) return mode;
            }
            return null;
        }
    }

    public enum Feature {
        AUTO_EXPOSURE_LOCK,
        AUTO_WHITE_BALANCE_LOCK,
        FOCUS_AREA,
        METERING_AREA
    }

    private final String mCameraId;
    private final boolean mFront;
    private final int mSensorOrientation;
    private final List<FlashMode> mFlashModes = new ArrayList<>();
    private final List<FocusMode> mFocusModes = new ArrayList<>();
    private final List<Feature> mFeatures = new ArrayList<>();
    private final List<Size> mPreviewSizes;
    private final List<Size> mVideoSizes;

    /**
     * info and params are read directly and must be non-null; cameraId is stored as given.
     */
    public CameraCapabilities(String cameraId, Camera.CameraInfo info, Camera.Parameters params) {
        mCameraId = cameraId;
        mFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mSensorOrientation = info.orientation;
        // The lists follow enum declaration order, not the order the camera reports: a reported
        // "torch", "off" gives [OFF, TORCH].
        for (FlashMode mode : FlashMode.values()) {
            if (contains(params.getSupportedFlashModes(), mode.param)) mFlashModes.add(mode);
        }
        for (FocusMode mode : FocusMode.values()) {
            if (contains(params.getSupportedFocusModes(), mode.param)) mFocusModes.add(mode);
        }
        if (params.isAutoExposureLockSupported()) mFeatures.add(Feature.AUTO_EXPOSURE_LOCK);
        if (params.isAutoWhiteBalanceLockSupported()) mFeatures.add(Feature.AUTO_WHITE_BALANCE_LOCK);
        // Area features count as present when the camera accepts at least one area.
        if (params.getMaxNumFocusAreas() > 0) mFeatures.add(Feature.FOCUS_AREA);
        if (params.getMaxNumMeteringAreas() > 0) mFeatures.add(Feature.METERING_AREA);
        mPreviewSizes = toSizes(params.getSupportedPreviewSizes());
        // Android's rule: no separate video sizes means video uses the preview sizes.
        List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
        // Both fields may then hold the same list object; it is not changed afterwards, and the
        // getters copy it.
        mVideoSizes = videoSizes == null ? mPreviewSizes : toSizes(videoSizes);
    }

    private static boolean contains(List<String> values, String value) {
        // A null list, or a null param such as UNSET's, gives false rather than an exception.
        return values != null && value != null && values.contains(value);
    }

    /**
     * A null input gives an empty list, so neither size field is ever null.
     */
    private static List<Size> toSizes(List<Camera.Size> sizes) {
        List<Size> result = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) result.add(new Size(size.width, size.height));
        }
        return result;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public boolean isFront() {
        return mFront;
    }

    public int getSensorOrientation() {
        return mSensorOrientation;
    }

    public boolean supports(FlashMode mode) {
        // UNSET is never in the list, so supports(UNSET) is false.
        return mFlashModes.contains(mode);
    }

    public boolean supports(FocusMode mode) {
        return mFocusModes.contains(mode);
    }

    public boolean supports(Feature feature) {
        return mFeatures.contains(feature);
    }

    /**
     * A camera has a flash when it offers any mode besides off.
     */
    public boolean supportsFlash() {
        // Examples: [] or [OFF] gives false, and [OFF, AUTO] gives true.
        for (FlashMode mode : mFlashModes) {
            if (mode != FlashMode.OFF) return true;
        }
        return false;
    }

    public List<FlashMode> getSupportedFlashModes() {
        // Returns copies, so callers cannot change what this camera reports.
        return new ArrayList<>(mFlashModes);
    }

    public List<FocusMode> getSupportedFocusModes() {
        return new ArrayList<>(mFocusModes);
    }

    /**
     * A new list each call: callers may sort it.
     */
    public List<Size> getSupportedPreviewSizes() {
        return new ArrayList<>(mPreviewSizes);
    }

    /**
     * A new list each call: callers may sort it.
     */
    public List<Size> getSupportedVideoSizes() {
        return new ArrayList<>(mVideoSizes);
    }
}
