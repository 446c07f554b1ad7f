/*
 * Declares a still-photo plugin: callers register Listener objects, trigger takePicture with or
 * without coordinates, and read the JPEG rotation.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.media.Image;

public interface IPhotoPlugin extends IPlugin{
    /**
     * A class with empty methods, so a subscriber overrides only the callbacks it needs.
     */
    class Listener{
        public void onPictureTaken(Image image){}
        public void onPictureTaken(byte[] imageData){}
        public void onPictureCaptureSequenceCompleted(){}
        public void onError(int errorCode){}

    }

    /**
     * Photo states start at 0 and overlap numerically with the preview and video state sets, so
     * compare only against this interface's constants.
     */
    int STATE_IDLE = 0;
    int STATE_READY = 1;
    int STATE_WAITING_LOCK = 2;
    int STATE_PICTURE_TAKEN = 3;
    int STATE_FOCUS_LOCKED = 4;
    int STATE_WAITING_PRECAPTURE = 5;
    int STATE_WAITING_NON_PRECAPTURE = 6;
    int STATE_STARTING_CAPTURE = 7;

    int ERROR_SHOT_FAILED = 1;

    void addListener(Listener listener);
    void removeListener(Listener listener);

    boolean takePicture();
    boolean takePicture(int x, int y);

    void setPreviewPlugin(IPreviewPlugin previewPlugin);
    void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin);
    int getJpegRotation();
}
