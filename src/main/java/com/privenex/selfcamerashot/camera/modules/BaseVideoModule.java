/*
 * Camera module that records video by wiring a camera-view plugin, a preview plugin and a video
 * plugin together, and turns shutter presses into recording start and stop. onPostInit links and
 * registers the plugins, initView binds the chronometer views and gives the plugins their
 * containers, and startModule attaches the listeners that drive the module state. Capture and stop
 * requests are delayed on the UI handler. The plugin call then runs on the background handler, and
 * view updates are posted back to the UI handler; availability is re-checked at each hop. State
 * goes to CAPTURING when the plugin reports the recording has started and back to READY when it
 * stops. Each finished file is then scanned, added to the media store, announced with a
 * GalleryChangedEvent and shown as a thumbnail.
 */
package com.privenex.selfcamerashot.camera.modules;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.R;
import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.camera.plugins.ICameraViewPlugin;
import com.privenex.selfcamerashot.camera.plugins.IPreviewPlugin;
import com.privenex.selfcamerashot.camera.plugins.IVideoPlugin;
import com.privenex.selfcamerashot.camera.ui.GraphicOverlay;
import com.privenex.selfcamerashot.camera.ui.MainMenu;
import com.privenex.selfcamerashot.camera.ui.VideoMainMenu;
import com.privenex.selfcamerashot.events.GalleryChangedEvent;
import com.privenex.selfcamerashot.gallery.GalleryManager;
import com.privenex.selfcamerashot.tafQuickMenu.Action;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.selfcamerashot.utils.Util;
import com.privenex.taflib.helpers.GraphicsHelper;
import com.privenex.taflib.helpers.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseVideoModule extends Module {

    /**
     * Log tag passed with most LogHelper calls in this class.
     */
    public static String TAG = BaseVideoModule.class.getSimpleName();
    /**
     * The three plugins are dereferenced without null checks in onPostInit, initView and
     * startModule, so they must be assigned before those run.
     */
    protected IVideoPlugin mVideoPlugin;
    protected ICameraViewPlugin mCameraViewPlugin;
    protected IPreviewPlugin mPreviewPlugin;
    /**
     * The chronometer and its panel are bound in initView and shown only between a successful
     * start and a stop.
     */
    protected Chronometer mChrono;
    protected GraphicOverlay mPreviewOverlay;
    protected View mChronoPanel;

    /**
     * Swaps in the video variant of the main menu and turns off remote control for this module.
     */
    @Override
    protected void onInit() {
        super.onInit();
        mMainMenu = new VideoMainMenu(getActivity());
        setEnableRemoteControl(false);
    }

    @Override
    public void onViewInitialized() {
        super.onViewInitialized();
        mGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAppUi may return null, and then the click does nothing.
                if(mAppController.getAppUi() != null){
                    mAppController.getAppUi().showGalleryUi();
                }
            }
        });
        mThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAppController.getAppUi() != null){
                    mAppController.getAppUi().showGalleryUi();
                }
                // After opening the gallery from the thumbnail, the plain gallery button takes its
                // place again.
                switchGalleryBtn(mGalleryBtn);
            }
        });

    }


    /**
     * Listeners are attached after the base start, so plugin callbacks from then on drive this
     * module's state.
     */
    @Override
    protected void startModule(String opts){
        super.startModule(opts);

        mVideoPlugin.addListener(mVideoPluginListener);
        mPreviewPlugin.addListener(mPreviewPluginListener);
    }

    /**
     * Stores the video with its display dimensions. When the camera needs swapped dimensions, a
     * 1920x1080 size is stored as 1080x1920. The result is whatever Uri the gallery controller
     * returns.
     */
    private Uri addToMediaStore(File file, Size size, long duration){
        LogHelper.log("addToMediaStore");
        if (CamUtil.needSwapDimensions(mCameraController.getCamCapabilities())) {
            size = size.swap();
        }

        Location loc = mAppController.getLocationManager().getCurrentLocation();
        return mAppController.getGalleryController().addVideoFileToMediaStore(file,
                size.width(), size.height(), duration, loc);
    }

    /**
     * Only onPreviewStarted acts. The other callbacks are left empty.
     */
    protected IPreviewPlugin.Listener mPreviewPluginListener = new IPreviewPlugin.Listener() {

        @Override
        public void onPreviewStarted() {


            // A preview restart during a recording keeps CAPTURING. Otherwise a started preview
            // means the module is ready.
            if(!checkState(FlavoredModule.STATE_CAPTURING)){
                updateState(FlavoredModule.STATE_READY);
            }
        }

        @Override
        public void onPreviewStopped() {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onPreStartPreview() {

        }
    };
    IVideoPlugin.Listener mVideoPluginListener = new IVideoPlugin.Listener() {


        @Override
        public void onError(int errorCode) {
            // Delegates to the base listener's own error handling.
            super.onError(errorCode);
        }

        @Override
        public void onRecordStarted() {
            LogHelper.log(TAG, "onRecordStarted");

            // CAPTURING is set here, on the plugin's confirmation, not in startRecording. In this
            // state the shutter acts as a stop.
            updateState(FlavoredModule.STATE_CAPTURING);

        }

        @Override
        public void onRecordStopped(final File videoFile, final Size size, final long duration) {
            LogHelper.log(TAG, "onRecordStopped");


            // Scanning, media-store insertion and thumbnail decoding run on the background
            // handler, off the UI thread.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {

                    // No MIME types and no completion callback are passed, so the scan runs
                    // without further notice.
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{videoFile.getPath()}, null, null);
                    final Uri uri = addToMediaStore(videoFile, size, duration);
                    EventBus.getDefault().post(new GalleryChangedEvent());

                    // onVideoSaved gets both the Uri and the file, so it can drop the gallery
                    // entry if no thumbnail can be made.
                    onVideoSaved(uri, videoFile);
                }
            });

            // The state returns to READY at once, before the posted save work has finished.
            updateState(FlavoredModule.STATE_READY);

        }

    };

    /**
     * Returns the smallest supported preview size, by area, with the same aspect ratio as
     * previewSize that is at least as large in both dimensions, or null if there is none. For
     * 1280x720 without a swap, the ratio is 720/1280 = 0.5625. 1920x1080 (1080 == 1920*0.5625) and
     * 1280x720 both pass, and 1280x720 wins by area. With a swap, the ratio and the thresholds are
     * taken the other way round.
     */
    private Size choosePreviewSizeForRecord(Size previewSize) {
        List<Size> supportedSizes = mCameraController.getCamCapabilities().getSupportedPreviewSizes();

        Util.getDisplaySize();

        List<Size> validSizes = new ArrayList<>();
        double previewAspectRatio = ((double)previewSize.getHeight()) / ((double)previewSize.getWidth());
        int threshold = previewSize.width();
        int thresholdBis = previewSize.getHeight();
        if(CamUtil.needSwapDimensions(mCameraController.getCamCapabilities())){
            previewAspectRatio = ((double)previewSize.width()) / ((double)previewSize.height());
            threshold = previewSize.height();
            thresholdBis = previewSize.width();
        }

        for (Size size : supportedSizes) {
            // The ratio must match exactly as computed in double, not within a tolerance.
            if (((double)size.getHeight() == (double)size.getWidth() * previewAspectRatio)
                    && size.getWidth() >= threshold && size.getHeight() >= thresholdBis)
                validSizes.add(size);
        }
        if (validSizes.size() > 0) {
            return Collections.min(validSizes,
                    new CamUtil.CompareSizesByArea());
        }
        LogHelper.log(TAG, "Couldn't find any suitable preview size");
        return null;
    }


    /**
     * Asks the plugin to start on the background thread. On success the UI shows the stop icon and
     * a chronometer counting from zero. On failure the module falls back to READY.
     */
    protected void startRecording(){


        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mVideoPlugin.startRecording()){


                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The UI may be gone by the time this posted task runs.
                            if(!isUiAvailble())
                                return;

                            addUiControl(mChronoPanel);
                            setShutterImage(R.drawable.ic_action_stop_recording);
                            setupShutterButtonBackground();
                            mChronoPanel.setVisibility(View.VISIBLE);
                            // The base is set to the current elapsed time, so the display starts
                            // at 00:00.
                            mChrono.setBase(SystemClock.elapsedRealtime());
                            mChrono.start();

                        }
                    });
                }else{
                    updateState(FlavoredModule.STATE_READY);

                }
            }
        }) ;



    }

    /**
     * Stops the plugin on the background thread, then restores the start icon, hides and stops the
     * chronometer and sets READY. onRecordStopped also sets READY when the plugin reports the
     * stop.
     */
    protected void stopRecording(){

        mBackgroundHandler.post(new Runnable() {

            @Override
            public void run() {

                mVideoPlugin.stopRecording();

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isUiAvailble())
                            return;

                        removeUiControl(mChronoPanel);
                        mChrono.stop();
                        setShutterImage(R.drawable.ic_action_start_recording);
                        setupShutterButtonBackground();
                        mChronoPanel.setVisibility(View.GONE);
                        updateState(FlavoredModule.STATE_READY);

                    }
                });
            }
        }) ;

    }

    /**
     * Dependencies are set before each plugin is registered. The view plugin goes first, the
     * preview plugin gets the view plugin, and the video plugin gets both.
     */
    @Override
    protected void onPostInit(){
        super.onPostInit();

        registerPlugin(mCameraViewPlugin);


        mPreviewPlugin.setCameraViewPlugin(mCameraViewPlugin);
        registerPlugin(mPreviewPlugin);

        mVideoPlugin.setCameraViewPlugin(mCameraViewPlugin);
        mVideoPlugin.setPreviewPlugin(mPreviewPlugin);
        registerPlugin(mVideoPlugin);



    }
    @Override
    protected void initView(View container){
        super.initView(container);

        setModuleUi(R.layout.module_video_ui);
        setShutterImage(R.drawable.ic_action_start_recording);

        mChronoPanel = container.findViewById(R.id.chronometer_panel);
        mChrono = container.findViewById(R.id.chronometer);

        mPreviewOverlay = container.findViewById(R.id.preview_overlay);

        // The camera-view plugin draws into the preview container, and the preview plugin uses the
        // focus UI, both provided by the base module.
        mCameraViewPlugin.initView(mPreviewContainer);
        mPreviewPlugin.initView(mFocusUi);

    }

    @Override
    protected void onPostSetupCamera(){
        super.onPostSetupCamera();
    }

    /**
     * The tap point is not passed on. Recording starts 100 ms later, and service availability is
     * checked both before scheduling and when the delayed task runs.
     */
    @Override
    protected void captureImpl( final Point point){
        LogHelper.log(TAG, "captureImpl");
        if(!isServiceAvailble())
            return ;

        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!isServiceAvailble())
                    return ;
                startRecording();
            }
        }, 100);
    }


    @Override
    protected void stopCaptureImpl(){

        LogHelper.log(TAG, "stopCaptureImpl");
        if(!isServiceAvailble())
            return ;


        // Stop runs after a 300 ms delay, with the same double availability check as capture.
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isServiceAvailble())
                    return ;
             stopRecording();
            }
        }, 300);
    }

    /**
     * Called on the background handler after a recording stops. It decodes a MICRO_KIND frame,
     * scales it to a square of viewport_thumbnail_size and adds a white shadow of 12 with zero
     * offsets. It recycles both intermediate bitmaps and posts the result to the thumbnail view. A
     * null file does nothing.
     */
    public  void onVideoSaved(Uri uri, File file) {
        Bitmap scaledBitmap = null;

        if(file != null){

            if(!isServiceAvailble())
                return ;
            int thumbnailSize = (int) getResources().getDimension(R.dimen.viewport_thumbnail_size);

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, false);
                bitmap.recycle();

                if (scaledBitmap != null) {
                    final Bitmap decoratedThumb = GraphicsHelper.addShadow(scaledBitmap, 12, 0, 0, Color.WHITE);

                    scaledBitmap.recycle();

                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isUiAvailble())
                                return ;
                            mThumbnailView.setImageBitmap(decoratedThumb);
                            // The thumbnail view replaces the gallery button so the newest video
                            // is visible.
                            switchGalleryBtn(mThumbnailView);
                        }
                    });
                }
            } else {
                // When no frame can be extracted, the just-added gallery entry is deleted as a
                // video.
                mAppController.getGalleryController().deleteImage(new GalleryManager.GalleryEntry(uri, file.getPath(), GalleryManager.MediaType.Video));
            }
        }
    }

    /**
     * Returns false, leaving the tap unconsumed, when idle, when the service is unavailable or
     * when touch-to-focus is unsupported. Otherwise it passes the tap coordinates, truncated to
     * int, to the preview plugin.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event){
        if(checkState(STATE_IDLE)){
            LogHelper.log(TAG, "state prevents touch to focus");
            return false;

        }

        if(!isServiceAvailble())
            return false;

        if( !supportsTouchToFocus())
            return false;
        mPreviewPlugin.focus((int) event.getX(), (int) event.getY());

        return true;
    }

    /**
     * CAPTURING is not in this list, so a new capture cannot start while a recording runs.
     */
    @Override
    protected boolean isCaptureAllowed() {
        if (!(checkState(STATE_READY) || checkState(STATE_PRECAPTURE) ||
                checkState(STATE_CAPTURE))) {
            LogHelper.log(TAG, "Capture not allowed (state "+mState+")");
            return false;
        }

        return true;
    }

    /**
     * READY and CAPTURING are both allowed, so one shutter button both starts and stops recording.
     */
    @Override
    protected boolean isShutterActionAllowed() {
        if (!(checkState(STATE_READY) || checkState(STATE_CAPTURING)
        )) {
            LogHelper.log(TAG, "Shutter action not allowed (state "+mState+")");
            return false;
        }

        return true;
    }

    /**
     * Gives each camera a default video flash mode the first time, while it is still UNSET and the
     * camera has flash. It uses OFF when supported, otherwise the first supported mode.
     */
    @Override
    protected void setupPreferences(){
        super.setupPreferences();
        String camId = mCameraController.getCamId();
        CameraCapabilities caps = mCameraController.getCamCapabilities();

        if (caps.supportsFlash() && App.getSettings().getVideoFlashMode(camId) == CameraCapabilities.FlashMode.UNSET){
            if (caps.supports(CameraCapabilities.FlashMode.OFF)) {
                App.getSettings().setVideoFlashMode(camId,CameraCapabilities.FlashMode.OFF);
            } else {
                // This takes the first mode in the set's iteration order.
                CameraCapabilities.FlashMode flashMode = caps.getSupportedFlashModes().iterator().next();
                App.getSettings().setVideoFlashMode(camId,flashMode);
            }
        }
    }

    /**
     * Flash and focus are applied only when the camera supports the saved mode; otherwise whatever
     * super set is left. The video size is applied without a check.
     */
    @Override
    protected void setupCameraSettings(CameraSettings settings){
        super.setupCameraSettings(settings);
        String camId = mCameraController.getCamId();
        CameraCapabilities caps = mCameraController.getCamCapabilities();

        // hint used to enable some optimizations for recording
        settings.setRecordingHintEnabled(true);
        // enable video stabilization
        settings.setVideoStabilization(true);

        if (caps.supports(App.getSettings().getVideoFlashMode(camId)))
            settings.setFlashMode(App.getSettings().getVideoFlashMode(camId));

        settings.setVideoSize(App.getSettings().getVideoSize(camId));

        if (caps.supports(App.getSettings().getVideoFocusMode(camId)))
            settings.setFocusMode(App.getSettings().getVideoFocusMode(camId));

    }

    /**
     * Adds no handling of its own and returns the base result.
     */
    @Override
    protected boolean onMainMenuActionClick(Action action, View itemView) {
        if(super.onMainMenuActionClick(action, itemView))
            return true;
        return false;
    }

    /**
     * The flash action stores the chosen mode for the current camera and calls onSettingsChanged
     * so it takes effect. Every other action goes to the base class.
     */
    @Override
    protected boolean onMainMenuActionSelected(Action action, Action selectedSubAction) {
        mCameraController.getCamCapabilities();

        if(action.getId() == MainMenu.QMenu.ACTION_FLASH_MODE.val){
            // The sub-action's value is cast directly, so flash sub-actions must carry a
            // FlashMode.
            CameraCapabilities.FlashMode mode = (CameraCapabilities.FlashMode) selectedSubAction.getValue();
            App.getSettings().setVideoFlashMode(mCameraController.getCamId(), mode);
            mCameraController.onSettingsChanged();
            return true;
        }else  if (super.onMainMenuActionSelected(action, selectedSubAction))
            return true;
        return false;
    }

    @Override
    public int  getMenuIconRes(){
        return R.drawable.ic_action_module_video;
    }
    @Override
    public int  getSubMenuIconRes(){
        return R.drawable.ic_action_default_module;
    }

    /**
     * Empty override, so this module shows no header ad.
     */
    @Override
    protected void showHeaderAd(){

    }


}
