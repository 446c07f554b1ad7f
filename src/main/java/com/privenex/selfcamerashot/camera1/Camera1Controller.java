/*
 * Keeps the open camera, its capabilities and one CameraSettings object that lasts across opens.
 * openCamera picks a camera, wraps it, reads its capabilities from its parameters, sets the
 * largest preview size and then tells the listener; closeCamera releases and drops the wrapper but
 * keeps the capabilities and id. isAvailable is true exactly while a camera is open.
 */
package com.privenex.selfcamerashot.camera1;

import android.content.Context;
import android.hardware.Camera;

import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.ICameraWrapper;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;

import java.util.Collections;
import java.util.List;

/**
 * Opens the front-facing camera through the Camera1 API, or the first camera where the device has
 * no front one.
 */
public class Camera1Controller implements ICameraController {
    public static String TAG = "Camera1Controller";

    private final Context mContext;
    private Camera1Wrapper mCamera;
    private CameraCapabilities mCapabilities;
    private final CameraSettings mSettings = new CameraSettings();
    private String mCamId;
    private Listener mListener;

    public Camera1Controller(Context context) {
        mContext = context;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void openCamera() {
        // Already open: nothing happens, so another camera needs closeCamera first.
        if (mCamera != null) return;
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            LogHelper.log(TAG, "no camera");
            return;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scanning down from the last index leaves the lowest-indexed front camera, e.g. 0 back, 1
        // front, 2 front gives 1; with no front camera id stays 0.
        for (int i = count - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) id = i;
        }
        // Reloaded because the loop ends holding camera 0's info, not the chosen camera's.
        Camera.getCameraInfo(id, info);
        Camera camera = Camera.open(id);
        mCamId = String.valueOf(id);
        mCamera = new Camera1Wrapper(camera);
        mCapabilities = new CameraCapabilities(mCamId, info, camera.getParameters());
        List<Size> previewSizes = mCapabilities.getSupportedPreviewSizes();
        if (!previewSizes.isEmpty()) {
            // The max under CamUtil.CompareSizesByArea; with no supported sizes the earlier size
            // stays in the settings.
            mSettings.setCurrentPreviewSize(Collections.max(previewSizes, new CamUtil.CompareSizesByArea()));
        }
        // Called last, so the listener finds capabilities, id and preview size already set.
        if (mListener != null) mListener.onCameraOpened();
    }

    @Override
    public void closeCamera() {
        if (mCamera == null) return;
        mCamera.release();
        // Capabilities and id stay after close.
        mCamera = null;
    }

    @Override
    public void onSettingsChanged() {
        // Forwarded only while a camera is open and a listener is set.
        if (mCamera != null && mListener != null) mListener.onSettingsChanged();
    }

    @Override
    public CameraCapabilities getCamCapabilities() {
        return mCapabilities;
    }

    @Override
    public String getCamId() {
        return mCamId;
    }

    @Override
    public ICameraWrapper getCameraWrapper() {
        return mCamera;
    }

    @Override
    public CameraSettings getSettings() {
        return mSettings;
    }

    @Override
    public boolean isAvailable() {
        return mCamera != null;
    }
}
