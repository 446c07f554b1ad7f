/*
 * Holds the preview's lifecycle as an integer state that the lifecycle callbacks move: start, stop
 * and closing the camera reset it to idle, opening the camera marks it ready for preview, and
 * startPreview and stopPreview mark starting and stopping. The state is read and written here only
 * through the synchronized updateState and checkState, so callbacks on different threads see one
 * value. A tap focuses by mapping the view point to camera areas with the orientation taken when
 * the preview started, writing them into the controller's shared CameraSettings, and then calling
 * the hooks applyFocusSettings and lockFocus, which do nothing here. setup must run before start,
 * and initView before any focus call.
 */
package com.privenex.selfcamerashot.camera.plugins;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.camera.FocusOverlayManager;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.modules.IModule;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

import java.util.List;

/**
 * Shared base of the preview plugins: state, listeners, focus by tap and the preview's orientation.
 * Subclasses drive the camera itself.
 */
public class BasePreviewPlugin implements IPreviewPlugin {

    public static String TAG = "BasePreviewPlugin";

    /**
     * Passed to the FocusOverlayManager in initView, and told of errors, captures after focus and
     * nothing else here.
     */
    protected WeakArrayList<Listener> mListeners = new WeakArrayList<>();
    protected WeakArrayList<FrameListener> mFrameListeners = new WeakArrayList<>();
    protected FocusOverlayManager mFocusManager;
    protected FocusOverlayManager.FocusUI mFocusUI;
    protected ICameraController mCameraController;
    protected ICameraViewPlugin mCameraViewPlugin;
    protected AppController mAppController;
    protected IModule mModule;
    protected Handler mBackgroundHandler;
    protected Size mCurrentPreviewSize;
    /**
     * Clockwise degrees in 0..359, set only by setupPreviewTarget when a preview starts; focus
     * maps taps with it, so a rotation after the start is not seen until the next start.
     */
    protected int mPreviewOrientation;
    /**
     * Cached when the camera opens, so focus can map taps without asking the controller again.
     */
    protected boolean mIsFront;
    protected Mode mMode = Mode.PREVIEW;
    protected boolean mAutoStartPreview = true;
    protected int mState = STATE_IDLE;

    @Override
    public void setup(AppController appController, IModule module) {
        mAppController = appController;
        mModule = module;
    }

    @Override
    public void start() {
        mCameraController = mAppController.getCameraController();
        // Runs on the app's background thread; stop drops every task still pending on it.
        mBackgroundHandler = new Handler(mAppController.getBackgroundThread().getLooper());
        updateState(STATE_IDLE);
    }

    @Override
    public void stop() {
        // Null when stop comes before any start.
        if (mBackgroundHandler != null) mBackgroundHandler.removeCallbacksAndMessages(null);
        updateState(STATE_IDLE);
    }

    @Override
    public boolean isReady() {
        return checkState(STATE_PREVIEW);
    }

    @Override
    public void initView(FocusOverlayManager.FocusUI focusUI) {
        mFocusUI = focusUI;
        mFocusManager = new FocusOverlayManager(focusUI, mListeners);
    }

    @Override
    public void setCameraViewPlugin(ICameraViewPlugin cameraViewPlugin) {
        mCameraViewPlugin = cameraViewPlugin;
    }

    @Override
    public void onViewInitialized() {
    }

    @Override
    public void onCameraOpened() {
        // The controller must already hold the opened camera's capabilities here.
        mIsFront = mCameraController.getCamCapabilities().isFront();
        updateState(STATE_READY_FOR_PREVIEW);
    }

    @Override
    public void onPostSetupCamera() {
        // True by default; after setAutoStartPreview(false) the preview waits for an explicit
        // startPreview.
        if (mAutoStartPreview) startPreview();
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
    }

    @Override
    public void onCloseCamera() {
        // mFocusUI is null until initView has run.
        if (mFocusUI != null) mFocusUI.clearFocus();
        updateState(STATE_IDLE);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void rollback() {
    }

    /**
     * Applies the changed settings to a running preview.
     */
    @Override
    public void onSettingsChanged() {
        // Only with the state at STATE_PREVIEW; otherwise nothing is done here.
        if (isPreviewRunning()) updatePreview();
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.addUnique(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        mFrameListeners.addUnique(listener);
    }

    @Override
    public void removeFrameListener(FrameListener listener) {
        mFrameListeners.remove(listener);
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
    }

    @Override
    public void startPreview() {
        // Nothing in this class moves the state on from starting to STATE_PREVIEW.
        updateState(STATE_STARTING_PREVIEW);
        setupPreviewTarget();
    }

    @Override
    public void stopPreview() {
        updateState(STATE_STOPPING_PREVIEW);
    }

    @Override
    public void updatePreview() {
    }

    @Override
    public void setAutoStartPreview(boolean autoStartPreview) {
        mAutoStartPreview = autoStartPreview;
    }

    @Override
    public void applyFocusSettings() {
    }

    @Override
    public boolean focusAndCapture() {
        View view = mCameraViewPlugin.getCameraView();
        // Integer centre of the view, e.g. a 1080x1920 view gives (540, 960).
        return focusAndCapture(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Focuses on the point, then asks the listeners to capture.
     */
    @Override
    public boolean focusAndCapture(int x, int y) {
        // The result of focus is ignored, so the listeners are asked to capture and true is
        // returned even when focus refused, as when idle.
        focus(x, y);
        for (Listener listener : mListeners) {
            listener.captureAfterFocus();
        }
        return true;
    }

    @Override
    public boolean focus() {
        View view = mCameraViewPlugin.getCameraView();
        return focus(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Focuses and meters on the area under a tap at (x, y) on the camera view, where the camera
     * supports areas, and locks the focus there.
     */
    @Override
    public boolean focus(int x, int y) {
        View view = mCameraViewPlugin.getCameraView();
        // Refuses while idle, with no open camera, or before the view has a size (both sides must
        // be non-zero).
        if (checkState(STATE_IDLE) || !mCameraController.isAvailable()
                || view.getWidth() == 0 || view.getHeight() == 0) return false;
        CameraCapabilities caps = mCameraController.getCamCapabilities();
        CameraSettings settings = mCameraController.getSettings();
        // One list serves both focus and metering, so both regions match the tap.
        List<Camera.Area> areas = FocusOverlayManager.tapToAreas(x, y, view.getWidth(), view.getHeight(),
                mPreviewOrientation, mIsFront);
        if (caps.supports(CameraCapabilities.Feature.FOCUS_AREA)) settings.setFocusAreas(areas);
        if (caps.supports(CameraCapabilities.Feature.METERING_AREA)) settings.setMeteringAreas(areas);
        // Settings are written before applyFocusSettings so the hook sees the new areas;
        // mFocusManager exists only after initView, so focus before initView fails.
        applyFocusSettings();
        mFocusManager.onFocusStarted(x, y);
        lockFocus();
        return true;
    }

    @Override
    public boolean isReadyForPreview() {
        return checkState(STATE_READY_FOR_PREVIEW);
    }

    @Override
    public boolean isPreviewRunning() {
        return checkState(STATE_PREVIEW);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void lockFocus() {
    }

    @Override
    public void unlockFocus() {
    }

    @Override
    public void cancelFocus() {
    }

    @Override
    public void pausePreviewFrames() {
        for (FrameListener listener : mFrameListeners) {
            listener.onPreviewFramesPaused();
        }
    }

    @Override
    public void resumePreviewFrames() {
        requestPreviewFrame();
    }

    @Override
    public void requestPreviewFrame() {
    }

    @Override
    public void resumePreview() {
    }

    /**
     * The clockwise rotation that shows the camera's frames upright on the screen (for a front
     * camera, after the mirroring the preview applies).
     */
    @Override
    public int getPreviewOrientation() {
        CameraCapabilities caps = mCameraController.getCamCapabilities();
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRotation gives 0 to 3 for the screen's quarter turns, so degrees is 0, 90, 180 or
        // 270.
        int degrees = 90 * windowManager.getDefaultDisplay().getRotation();
        if (caps.isFront()) {
            // Example: sensor 270 and degrees 0 gives (360 - 270) % 360 = 90; sensor 270 and
            // degrees 90 gives 360 - 0 = 360, which the outer modulo turns into 0.
            return (360 - (caps.getSensorOrientation() + degrees) % 360) % 360;
        }
        // The added 360 keeps the sum positive: sensor 90 with degrees 270 gives (90 - 270 + 360)
        // % 360 = 180; with degrees 0 it gives 90.
        return (caps.getSensorOrientation() - degrees + 360) % 360;
    }

    /**
     * Called as the preview starts: takes the preview's orientation.
     */
    protected void setupPreviewTarget() {
        // Read once per start, so focus keeps using this value while the preview runs.
        mPreviewOrientation = getPreviewOrientation();
    }

    protected void emitError(int error) {
        // Logged before the listeners run, so the log keeps the error even if a listener throws.
        LogHelper.log(TAG, "error " + error);
        for (Listener listener : mListeners) {
            listener.onError(error);
        }
    }

    protected synchronized void updateState(int state) {
        mState = state;
    }

    protected synchronized boolean checkState(int state) {
        return mState == state;
    }
}
