/*
 * Declares the preview plugin that the photo and video plugins are given. It starts, stops, pauses
 * and resumes the preview, drives focus and focus-then-capture, and reports progress through
 * Listener and FrameListener callbacks. BaseVideoPlugin subscribes to Listener and relays its
 * events onto a background thread.
 */
package com.privenex.selfcamerashot.camera.plugins;

import com.privenex.selfcamerashot.camera.FocusOverlayManager;

public interface IPreviewPlugin extends IPlugin {
    /**
     * Both listener classes have empty methods, so a subscriber overrides only the events it
     * handles.
     */
    class Listener{
        public void onPreviewStarted(){}
        public void onPreviewStopped(){}
        public void onPreStartPreview(){}
        public void onError(int errorCode){}
        public void captureAfterFocus(){}
        public void onFocusError(){}
        public void onFocusLocked() {}
    }
    class FrameListener{
        public void onPreviewFramesPaused(){}
    }

    enum Mode {
        PREVIEW,
        PICTURE,
        VIDEO
    }

    /**
     * Preview states start at 1, unlike the photo and video sets that start at 0, so a value is
     * only meaningful against this interface's constants.
     */
    int STATE_IDLE = 1;
    int STATE_PREVIEW = 2;
    int STATE_BUSY = 3;
    int STATE_STARTING_PREVIEW = 4;
    int STATE_STOPPING_PREVIEW = 5;
    int STATE_WAITING_LOCK = 6;
    int STATE_FOCUS_LOCKED = 7;
    int STATE_WAITING_UNLOCK = 8;
    int STATE_READY_FOR_PREVIEW = 9;
    int STATE_CLEARING_LOCK = 10;


    int ERROR_PREVIEW_FAILED = 1;

    void addListener(Listener listener);
    void removeListener(Listener listener);

    void addFrameListener(FrameListener listener);
    void removeFrameListener(FrameListener listener);

    void setMode(Mode mode);
    void startPreview();
    void stopPreview();
    void updatePreview();
    void setAutoStartPreview(boolean autoStartPreview);
    void applyFocusSettings();
    void initView(FocusOverlayManager.FocusUI focusUI);
    boolean focusAndCapture();
    boolean focusAndCapture(int x, int y);
    boolean focus();
    boolean focus(int x, int y);
    void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin);
    boolean isReadyForPreview();
    boolean isPreviewRunning();
    void disconnect();
    void reconnect();
    void lockFocus();
    void unlockFocus();
    void cancelFocus();

    void pausePreviewFrames();
    void resumePreviewFrames();
    void requestPreviewFrame();

    void resumePreview();

    int getPreviewOrientation();
}
