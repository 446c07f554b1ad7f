/*
 * Forwards calls straight to the Camera, and tracks under the object's lock whether the camera is
 * unlocked, so unlock, reconnect and isUnlocked agree across threads. The flag turns true after
 * unlock and false only after a reconnect that succeeds.
 */
package com.privenex.selfcamerashot.camera1;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.privenex.selfcamerashot.camera.ICameraWrapper;
import com.privenex.taflib.helpers.LogHelper;

import java.io.IOException;

/**
 * An open android.hardware.Camera, and whether it is unlocked for a MediaRecorder.
 */
public class Camera1Wrapper implements ICameraWrapper {

    private final Camera mCamera;
    private boolean mUnlocked;

    public Camera1Wrapper(Camera camera) {
        mCamera = camera;
    }

    public Camera getRawCamera() {
        return mCamera;
    }

    public void addCallbackBuffer(byte[] buffer) {
        mCamera.addCallbackBuffer(buffer);
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        mCamera.autoFocus(callback);
    }

    public void cancelAutoFocus() {
        mCamera.cancelAutoFocus();
    }

    public Camera.Parameters getParameters() {
        return mCamera.getParameters();
    }

    public void setParameters(Camera.Parameters params) {
        mCamera.setParameters(params);
    }

    public synchronized boolean isUnlocked() {
        return mUnlocked;
    }

    public synchronized void unlock() {
        // The flag is set after unlock returns, so an unlock that throws leaves it false.
        mCamera.unlock();
        mUnlocked = true;
    }

    /**
     * Takes the camera back from the MediaRecorder. A failure is only logged.
     */
    public synchronized void reconnect() {
        try {
            mCamera.reconnect();
            // Only reached when reconnect succeeds; after an IOException the flag stays true.
            mUnlocked = false;
        } catch (IOException e) {
            LogHelper.logx(e);
        }
    }

    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        mCamera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        mCamera.startPreview();
    }

    /**
     * Starts the preview again even if the camera stopped it by itself, as after a picture.
     */
    public void forceStartPreview() {
        // Stopping first resets the preview whether it was still running or not.
        mCamera.stopPreview();
        mCamera.startPreview();
    }

    public void stopPreview() {
        mCamera.stopPreview();
    }

    public void release() {
        // The Camera cannot be used after this; the controller drops its wrapper after the call.
        mCamera.release();
    }
}
