/*
 * Fragment callbacks drive everything here. onCreate builds the handlers and runs onInit, then
 * hooks the camera listener, then runs onPostInit. onResume starts the plugins once permissions
 * are granted, and onPause stops them and closes the camera. When the controller reports the
 * camera open, stored defaults are filled, the subclass builds the settings, the plugins run their
 * setup hooks and the flash submenu is rebuilt. A synchronized int state gates the shutter: with
 * the default checks only READY lets it act, and a press then sets CAPTURE and calls captureImpl.
 */
package com.privenex.selfcamerashot.camera.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.Constants;
import com.privenex.selfcamerashot.R;
import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.CameraSettings;
import com.privenex.selfcamerashot.camera.CameraUi;
import com.privenex.selfcamerashot.camera.FocusOverlayManager;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.plugins.ICameraViewPlugin;
import com.privenex.selfcamerashot.camera.plugins.IPlugin;
import com.privenex.selfcamerashot.camera.ui.IViewPort;
import com.privenex.selfcamerashot.camera.ui.MainMenu;
import com.privenex.selfcamerashot.media.SoundClips;
import com.privenex.selfcamerashot.permission.PermissionUtil;
import com.privenex.selfcamerashot.prefs.SettingsDialog;
import com.privenex.selfcamerashot.prefs.SettingsHelper;
import com.privenex.selfcamerashot.tafQuickMenu.Action;
import com.privenex.selfcamerashot.utils.OrientationManager;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The camera screen's module framework. A subclass creates the controller and the plugins in
 * onInit and registers them in onPostInit; this class runs the plugins with the camera's
 * lifecycle and wires the shutter, the preview's taps and the main menu to the subclass's hooks.
 */
public class FlavoredModule extends Fragment implements IModule, CameraUi, View.OnKeyListener {
    public static String TAG = "FlavoredModule";

    /**
     * This class itself sets only IDLE and CAPTURE, and tests only READY and CAPTURING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PRECAPTURE = 2;
    public static final int STATE_CAPTURE = 3;
    public static final int STATE_CAPTURING = 4;

    protected AppController mAppController;
    protected Context mContext;
    protected ICameraController mCameraController;
    protected MainMenu mMainMenu;
    protected View mGalleryBtn;
    protected ImageView mThumbnailView;
    protected ViewGroup mPreviewContainer;
    protected FocusOverlayManager.FocusUI mFocusUi;
    /**
     * Posts to the app controller's background thread; mUiHandler posts to the main thread.
     */
    protected Handler mBackgroundHandler;
    protected Handler mUiHandler;
    /**
     * Read and written through the synchronized updateState and checkState.
     */
    protected int mState = STATE_IDLE;

    /**
     * Kept in registration order; every lifecycle broadcast below walks the plugins in this order.
     */
    private final List<IPlugin> mPlugins = new ArrayList<>();
    /**
     * Views turned against the device's rotation by the orientation listener and by addUiControl.
     */
    private final List<View> mUiControls = new ArrayList<>();
    private ViewGroup mModuleUi;
    private ImageButton mShutterBtn;
    /**
     * True between startModule and stopModule; it makes stopModule run only once and keeps the
     * permission result from starting a module that has already started.
     */
    private boolean mStarted;
    /**
     * Set before the first request, so a refusal is not asked again on each later resume of this
     * instance.
     */
    private boolean mPermissionsRequested;
    private boolean mRemoteControlEnabled;

    private final ICameraController.Listener mCameraListener = new ICameraController.Listener() {
        @Override
        public void onCameraOpened() {
            // Defaults go in first, so a video size and focus mode are stored before the subclass
            // builds the settings.
            setupPreferences();
            setupCameraSettings(mCameraController.getSettings());
            // Every plugin gets onCameraOpened before any plugin gets onPostSetupCamera; the
            // module's own hook follows, and the menu comes last, so it shows the flash mode the
            // settings now hold.
            for (IPlugin plugin : mPlugins) plugin.onCameraOpened();
            for (IPlugin plugin : mPlugins) plugin.onPostSetupCamera();
            onPostSetupCamera();
            setupMainMenu();
        }

        @Override
        public void onSettingsChanged() {
            // Settings are rebuilt before the plugins hear of the change, so they apply the new
            // values; stored defaults are not filled again here.
            setupCameraSettings(mCameraController.getSettings());
            for (IPlugin plugin : mPlugins) plugin.onSettingsChanged();
        }
    };

    private final MainMenu.Listener mMainMenuListener = new MainMenu.Listener() {
        @Override
        public boolean onActionClick(Action action, View itemView) {
            return onMainMenuActionClick(action, itemView);
        }

        @Override
        public boolean onActionSelected(Action action, Action selectedSubAction) {
            return onMainMenuActionSelected(action, selectedSubAction);
        }
    };

    private final OrientationManager.Listener mOrientationListener = new OrientationManager.Listener() {
        @Override
        public void onOrientationChanged(OrientationManager.DeviceOrientation orientation) {
            // Each control is turned by minus the device angle: at 90 degrees, each control gets
            // rotation -90.
            for (View view : mUiControls) view.setRotation(-orientation.getDegrees());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The hosting activity must implement AppController, or this cast throws
        // ClassCastException.
        mAppController = (AppController) getActivity();
        mUiHandler = new Handler(Looper.getMainLooper());
        mBackgroundHandler = new Handler(mAppController.getBackgroundThread().getLooper());
        updateState(STATE_IDLE);
        // onInit must create mCameraController and mMainMenu: the next line uses the controller,
        // and initView attaches the menu.
        onInit();
        mCameraController.setListener(mCameraListener);
        onPostInit();
    }

    /**
     * Creates the controller, the plugins and the main menu.
     */
    protected void onInit() {
    }

    /**
     * Registers the plugins.
     */
    protected void onPostInit() {
    }

    protected void registerPlugin(IPlugin plugin) {
        mPlugins.add(plugin);
        // Each plugin is set up as it is registered; registering the same plugin twice adds it
        // twice and sets it up twice.
        plugin.setup(mAppController, this);
    }

    /**
     * Subclasses call this with their inflated layout after onInit. The layout must hold these
     * ids, and focus_overlay must implement FocusUI or the cast throws.
     */
    protected void initView(View container) {
        mPreviewContainer = container.findViewById(R.id.preview_container);
        mFocusUi = (FocusOverlayManager.FocusUI) container.findViewById(R.id.focus_overlay);
        mModuleUi = container.findViewById(R.id.module_ui);
        mShutterBtn = container.findViewById(R.id.shutter_button);
        mGalleryBtn = container.findViewById(R.id.gallery_button);
        mThumbnailView = container.findViewById(R.id.thumbnail);
        // Cleared so that a re-created view does not leave its old views in the rotated set.
        mUiControls.clear();
        addUiControl(mShutterBtn);
        addUiControl(mGalleryBtn);
        addUiControl(mThumbnailView);
        mMainMenu.attach(container.findViewById(R.id.main_menu), mMainMenuListener);

        mShutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShutterPressed();
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return FlavoredModule.this.onSingleTapUp(e);
            }
        });
        mPreviewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Inflates the module's own controls over the preview.
     */
    protected void setModuleUi(int layout) {
        // Inflates into mModuleUi, so initView must have run first.
        LayoutInflater.from(mContext).inflate(layout, mModuleUi, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInitialized();
    }

    @Override
    public void onViewInitialized() {
        for (IPlugin plugin : mPlugins) plugin.onViewInitialized();
    }

    /**
     * Starts the module once the camera, microphone and storage permissions are granted; asks for
     * the missing ones once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionUtil.hasPermissionsGranted(mContext, PermissionUtil.MAIN_PERMISSIONS)) {
            if (!mPermissionsRequested) {
                mPermissionsRequested = true;
                // The answer arrives in onRequestPermissionsResult, which starts the module.
                requestPermissions(PermissionUtil.MAIN_PERMISSIONS, Constants.RequestCodes.MAIN_PERMISSIONS);
            }
            return;
        }
        startModule(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a grant that still leaves a permission missing, is ignored.
        if (requestCode != Constants.RequestCodes.MAIN_PERMISSIONS
                || !PermissionUtil.hasPermissionsGranted(mContext, PermissionUtil.MAIN_PERMISSIONS)) return;
        // Gallery observing starts only here, after a grant from this request.
        mAppController.getGalleryController().startObservingGallery();
        // If the grant arrives while the fragment is paused, the next onResume starts the module;
        // the mStarted test keeps it from starting twice.
        if (isResumed() && !mStarted) startModule(null);
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, so the camera is closed before the fragment leaves the
        // resumed state.
        stopModule();
        super.onPause();
    }

    protected void startModule(String opts) {
        mStarted = true;
        // Two passes: all plugins start before any plugin gets onStarted.
        for (IPlugin plugin : mPlugins) plugin.start();
        for (IPlugin plugin : mPlugins) plugin.onStarted();
        // Added here and removed in stopModule, so controls turn only while the module is started.
        mAppController.getOrientationManager().addListener(mOrientationListener);
        showHeaderAd();
    }

    /**
     * Closes the camera and stops the plugins.
     */
    protected void stopModule() {
        if (!mStarted) return;
        mStarted = false;
        mAppController.getOrientationManager().removeListener(mOrientationListener);
        // Plugins hear of the close before the controller closes the camera, and they stop only
        // afterwards; the state then returns to IDLE, which refuses the shutter.
        for (IPlugin plugin : mPlugins) plugin.onCloseCamera();
        mCameraController.closeCamera();
        for (IPlugin plugin : mPlugins) plugin.stop();
        updateState(STATE_IDLE);
    }

    /**
     * Gives a camera's unset video size and focus mode a supported default: the largest size, and
     * continuous video focus, else auto, else the first mode the camera has.
     */
    protected void setupPreferences() {
        String camId = mCameraController.getCamId();
        // Non-null here, as this runs from onCameraOpened.
        CameraCapabilities caps = mCameraController.getCamCapabilities();
        SettingsHelper settings = App.getSettings();
        List<Size> sizes = caps.getSupportedVideoSizes();
        // Picks the largest by area: 640x480, 1920x1080 and 1280x720 give 1920x1080. An empty list
        // leaves the size unset.
        if (settings.getVideoSize(camId) == null && !sizes.isEmpty()) {
            settings.setVideoSize(camId, Collections.max(sizes, new CamUtil.CompareSizesByArea()));
        }
        List<CameraCapabilities.FocusMode> modes = caps.getSupportedFocusModes();
        // Only an UNSET mode is replaced. The fallback follows FocusMode declaration order, not
        // camera order: supported FIXED and INFINITY give INFINITY.
        if (settings.getVideoFocusMode(camId) == CameraCapabilities.FocusMode.UNSET && !modes.isEmpty()) {
            if (modes.contains(CameraCapabilities.FocusMode.CONTINUOUS_VIDEO)) {
                settings.setVideoFocusMode(camId, CameraCapabilities.FocusMode.CONTINUOUS_VIDEO);
            } else if (modes.contains(CameraCapabilities.FocusMode.AUTO)) {
                settings.setVideoFocusMode(camId, CameraCapabilities.FocusMode.AUTO);
            } else {
                settings.setVideoFocusMode(camId, modes.get(0));
            }
        }
    }

    protected void setupCameraSettings(CameraSettings settings) {
    }

    protected void onPostSetupCamera() {
    }

    /**
     * Offers the camera's flash modes in the main menu, the one in the settings chosen.
     */
    private void setupMainMenu() {
        CameraCapabilities caps = mCameraController.getCamCapabilities();
        List<Action> flashModes = new ArrayList<>();
        Action selected = null;
        // Without a flash, the list stays empty and nothing is selected, and the call below still
        // replaces the submenu.
        if (caps.supportsFlash()) {
            for (CameraCapabilities.FlashMode mode : caps.getSupportedFlashModes()) {
                // Each action carries its mode, with the lowercased name as its label; Locale.US
                // keeps the label the same in every device locale.
                Action action = new Action(MainMenu.QMenu.ACTION_FLASH_MODE.val, mode, mode.name().toLowerCase(Locale.US));
                flashModes.add(action);
                // UNSET is never among the supported modes, so an UNSET setting leaves nothing
                // selected.
                if (mode == mCameraController.getSettings().getFlashMode()) selected = action;
            }
        }
        mMainMenu.setSubActions(MainMenu.QMenu.ACTION_FLASH_MODE, flashModes, selected);
    }

    /**
     * The shutter stops a recording under way, else starts a capture where the state allows.
     */
    private void onShutterPressed() {
        // A refused press plays no sound.
        if (!isShutterActionAllowed()) return;
        SoundClips.Player player = mAppController.getSoundManager();
        if (player != null) player.play();
        if (checkState(STATE_CAPTURING)) {
            stopCaptureImpl();
        } else if (isCaptureAllowed()) {
            // The state leaves READY before captureImpl runs, so a repeated press is refused until
            // something sets READY again.
            updateState(STATE_CAPTURE);
            captureImpl(null);
        }
    }

    protected boolean isShutterActionAllowed() {
        return checkState(STATE_READY);
    }

    protected boolean isCaptureAllowed() {
        return checkState(STATE_READY);
    }

    protected void captureImpl(Point point) {
    }

    protected void stopCaptureImpl() {
    }

    /**
     * The settings action opens the settings; when they close, the camera takes what changed.
     */
    protected boolean onMainMenuActionClick(Action action, View itemView) {
        // Any other action returns false.
        if (action.getId() != MainMenu.QMenu.ACTION_SETTINGS.val) return false;
        SettingsDialog dialog = new SettingsDialog();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal, with or without changes, makes the controller reapply the
                // settings.
                mCameraController.onSettingsChanged();
            }
        });
        dialog.show(requireActivity().getSupportFragmentManager(), SettingsDialog.TAG);
        return true;
    }

    protected boolean onMainMenuActionSelected(Action action, Action selectedSubAction) {
        return false;
    }

    protected void showHeaderAd() {
    }

    protected void setEnableRemoteControl(boolean enable) {
        mRemoteControlEnabled = enable;
    }

    protected boolean supportsTouchToFocus() {
        CameraCapabilities caps = mCameraController.getCamCapabilities();
        // Before the first open the capabilities are null, and the answer is false.
        return caps != null && caps.supports(CameraCapabilities.Feature.FOCUS_AREA);
    }

    protected boolean isUiAvailble() {
        return isAdded() && getView() != null;
    }

    protected boolean isServiceAvailble() {
        return mCameraController != null && mCameraController.isAvailable();
    }

    /**
     * The view turns with the device, as the other controls do.
     */
    protected void addUiControl(View view) {
        // A view already held is not added twice. Its rotation is set at once, so it matches the
        // others before the next orientation change.
        if (!mUiControls.contains(view)) mUiControls.add(view);
        view.setRotation(-mAppController.getOrientationManager().getDeviceOrientation().getDegrees());
    }

    protected void removeUiControl(View view) {
        // The view keeps the rotation it last got.
        mUiControls.remove(view);
    }

    protected void setShutterImage(int resId) {
        mShutterBtn.setImageResource(resId);
    }

    /**
     * The shutter's background tells a capture under way apart.
     */
    protected void setupShutterButtonBackground() {
        // Activated only in CAPTURING, so every other state shows the idle look.
        mShutterBtn.setActivated(checkState(STATE_CAPTURING));
    }

    /**
     * Shows the gallery button or the thumbnail, whichever is given, in place of the other.
     */
    protected void switchGalleryBtn(View view) {
        // Any other view hides both.
        mGalleryBtn.setVisibility(view == mGalleryBtn ? View.VISIBLE : View.GONE);
        mThumbnailView.setVisibility(view == mThumbnailView ? View.VISIBLE : View.GONE);
    }

    protected Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    protected Handler getUiHandler() {
        return mUiHandler;
    }

    /**
     * Synchronized with checkState, so callers on different threads see the latest state.
     */
    protected synchronized void updateState(int state) {
        LogHelper.log(TAG, "updateState " + state);
        mState = state;
    }

    protected synchronized boolean checkState(int state) {
        return mState == state;
    }

    @Override
    public ICameraController getCameraController() {
        return mCameraController;
    }

    @Override
    public IViewPort getViewPort() {
        // A new object each call; it returns the first registered ICameraViewPlugin, or null when
        // there is none.
        return new IViewPort() {
            @Override
            public ICameraViewPlugin getCameraViewPort() {
                for (IPlugin plugin : mPlugins) {
                    if (plugin instanceof ICameraViewPlugin) return (ICameraViewPlugin) plugin;
                }
                return null;
            }
        };
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Returning false leaves the tap unhandled.
        return false;
    }

    @Override
    public int getMenuIconRes() {
        return 0;
    }

    @Override
    public int getSubMenuIconRes() {
        return 0;
    }

    /**
     * The camera key works as the shutter.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_CAMERA) return false;
        // Only the key's release shoots; returning true for both down and up keeps the camera key
        // event from going further.
        if (event.getAction() == KeyEvent.ACTION_UP) onShutterPressed();
        return true;
    }
}
