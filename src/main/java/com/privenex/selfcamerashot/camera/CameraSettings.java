/*
 * A mutable holder filled through setters, with no checks against what the camera supports. Flash
 * and focus modes start UNSET, the two area lists start empty, and every other field starts at its
 * Java default of false, zero or null. FlavoredModule hands it to setupCameraSettings for
 * subclasses to fill, and CamUtil.setGpsParameters writes the location.
 */
package com.privenex.selfcamerashot.camera;

import android.hardware.Camera;
import android.location.Location;

import com.privenex.selfcamerashot.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a camera is to run with; the controller's plugins apply them to the device.
 */
public class CameraSettings {

    /**
     * UNSET carries a null param, so it names no Camera.Parameters value.
     */
    private CameraCapabilities.FlashMode mFlashMode = CameraCapabilities.FlashMode.UNSET;
    private CameraCapabilities.FocusMode mFocusMode = CameraCapabilities.FocusMode.UNSET;
    private boolean mRecordingHintEnabled;
    private boolean mVideoStabilization;
    private Size mVideoSize;
    private int mJpegRotation;
    private Location mGpsLocation;
    /**
     * Both area lists start empty rather than null; the setters store the given list object
     * itself, null included.
     */
    private List<Camera.Area> mFocusAreas = new ArrayList<>();
    private List<Camera.Area> mMeteringAreas = new ArrayList<>();
    private boolean mAutoExposureLocked;
    private boolean mAutoWhiteBalanceLocked;
    private Size mCurrentPreviewSize;
    private Size mCurrentPhotoSize;
    private boolean mEnablePreviewFrames;

    public CameraCapabilities.FlashMode getFlashMode() {
        return mFlashMode;
    }

    public void setFlashMode(CameraCapabilities.FlashMode mode) {
        mFlashMode = mode;
    }

    public CameraCapabilities.FocusMode getFocusMode() {
        return mFocusMode;
    }

    public void setFocusMode(CameraCapabilities.FocusMode mode) {
        mFocusMode = mode;
    }

    public boolean isRecordingHintEnabled() {
        return mRecordingHintEnabled;
    }

    public void setRecordingHintEnabled(boolean enabled) {
        mRecordingHintEnabled = enabled;
    }

    public boolean getVideoStabilization() {
        return mVideoStabilization;
    }

    public void setVideoStabilization(boolean enabled) {
        mVideoStabilization = enabled;
    }

    public void setVideoSize(Size size) {
        mVideoSize = size;
    }

    public int getJpegRotation() {
        return mJpegRotation;
    }

    /**
     * Stored as given, with no range check; CamUtil.getJpegOrientation yields 0 to 359, e.g. a
     * back sensor at 90 and a device at 90 give 180.
     */
    public void setJpegRotation(int rotation) {
        mJpegRotation = rotation;
    }

    public Location getGpsLocation() {
        return mGpsLocation;
    }

    public void setGpsLocation(Location location) {
        mGpsLocation = location;
    }

    public List<Camera.Area> getFocusAreas() {
        // Returns the held list, not a copy, so changes the caller makes show up here.
        return mFocusAreas;
    }

    public void setFocusAreas(List<Camera.Area> areas) {
        mFocusAreas = areas;
    }

    public List<Camera.Area> getMeteringAreas() {
        return mMeteringAreas;
    }

    public void setMeteringAreas(List<Camera.Area> areas) {
        mMeteringAreas = areas;
    }

    public boolean isAutoExposureLocked() {
        return mAutoExposureLocked;
    }

    public boolean isAutoWhiteBalanceLocked() {
        return mAutoWhiteBalanceLocked;
    }

    public Size getCurrentPreviewSize() {
        return mCurrentPreviewSize;
    }

    /**
     * Stores the given Size object itself; it is not copied.
     */
    public void setCurrentPreviewSize(Size size) {
        mCurrentPreviewSize = size;
    }

    public Size getCurrentPhotoSize() {
        return mCurrentPhotoSize;
    }

    public boolean getEnablePreviewFrames() {
        return mEnablePreviewFrames;
    }
}
