/*
 * Hosts the camera screen and acts as the AppController for its parts. onCreate sets up a
 * fullscreen portrait window and a theme. init then starts a background HandlerThread, loads ads
 * on it, sets up the gallery, sound player and prefs listener, and installs the MainUi fragment
 * under its tag. Accessors read that fragment back by tag or create managers on first use.
 * onDestroy releases the upgrader, listeners, gallery, sound and ads, then stops the background
 * thread.
 */
package com.privenex.selfcamerashot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.ad.AdHelper;
import com.privenex.selfcamerashot.camera.CameraUi;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.gallery.GalleryController;
import com.privenex.selfcamerashot.media.SoundClips;
import com.privenex.selfcamerashot.permission.PermissionUtil;
import com.privenex.selfcamerashot.prefs.SettingsHelper;
import com.privenex.selfcamerashot.prefs.SoundStyleValues;
import com.privenex.selfcamerashot.pro.ProHelper;
import com.privenex.selfcamerashot.pro.Upgrader;
import com.privenex.selfcamerashot.ui.AppUi;
import com.privenex.selfcamerashot.ui.MainUi;
import com.privenex.selfcamerashot.utils.FeatureUtil;
import com.privenex.selfcamerashot.utils.OrientationManager;
import com.privenex.selfcamerashot.utils.OrientationManagerImpl;
import com.privenex.selfcamerashot.utils.Util;
import com.privenex.selfcamerashot.utils.location.LocationManager;
import com.privenex.selfcamerashot.utils.motion.MotionManager;
import com.privenex.selfcamerashot.utils.motion.MotionManagerImpl;
import com.privenex.taflib.helpers.BasePrefsHelper;
import com.privenex.taflib.helpers.LocaleContextWrapper;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.ui.RateDialog;

public class MainActivity extends AppCompatActivity implements AppController {
    public static String TAG = "MainActivity";


    private Context mContext;
    private MotionManager mMotionManager;
    private OrientationManagerImpl mOrientationManager;
    private HandlerThread mThread;
    private Handler mUiHandler;
    private LocationManager mLocationManager;
    private GalleryController mGalleryController;
    private SoundClips.Player mSoundManager;
    private Handler mAsyncHandler;

    /**
     * Forwards preference changes to onPrefChanged; this same instance is added in init and
     * removed in onDestroy, so the removal matches the registration.
     */
    private BasePrefsHelper.PrefsListener mPrefsListener = new BasePrefsHelper.PrefsListener() {
        @Override
        public void onPrefChanged(String key) {
            MainActivity.this.onPrefChanged(key);
        }
    };

    Upgrader mUpgrader;

    private AdHelper mAdHelper;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the language stored in settings, so resources load in the
        // chosen locale from the start.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, App.getSettings().getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTheme(R.style.AppTheme_Light_CameraPreview);
        mContext = this;
        // Passing null instead of the saved state keeps the system from restoring old fragments;
        // init then installs a fresh MainUi.
        super.onCreate(null);
        init(savedInstanceState);
    }

    @SuppressLint("NewApi")
    void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera);

        mUiHandler = new Handler(Looper.getMainLooper());
        initActionbar();

        // Must run before the post below, which uses the mAsyncHandler this creates.
        startBackgroundThread();

        ProHelper.applyProState(App.getSettings().getIsAppUpgraded());

        mUpgrader = new Upgrader(this);
        mAdHelper = new AdHelper(this);
        // Ad loading runs on the background thread. It is skipped for pro users or when the ads
        // feature is off. The task keeps its own reference, since onDestroy may null mAdHelper
        // first; a released helper loads nothing.
        final AdHelper adHelper = mAdHelper;
        mAsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!App.isPro() && FeatureUtil.hasAds()) {
                    adHelper.load();
                }
            }
        });

        App.getSettings().addPrefsListener(mPrefsListener);

        mGalleryController = new GalleryController(mContext, this);
        mGalleryController.setup();

        // The gallery is only observed once storage permission is granted; without it the
        // controller is set up but not watching.
        if (PermissionUtil.hasPermissionsGranted(mContext, PermissionUtil.STORAGE_PERMISSIONS)) {
            mGalleryController.startObservingGallery();
        }


        // Builds the player for the stored sound style; onPrefChanged repeats this whenever that
        // setting changes.
        SoundClips.SoundStyle soundStyle = SoundStyleValues.unwrap(App.getSettings().getSoundStyle());
        mSoundManager = SoundClips.getPlayer(mContext, soundStyle);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainUi.TAG);
        if(fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment);

        // Installing MainUi under MainUi.TAG is what lets getAppUi and reloadUi find it later.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainUi.newInstance(), MainUi.TAG).commit();

        Util.boostBrightness(this);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Brightness is boosted again on every touch or key event, not only at start-up.
        Util.boostBrightness(this);
    }

    public Upgrader getUpgrader(){
        return mUpgrader;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the tasks run, and onPause clears it too, so they run at
        // most on the first resume.
        if(App.getSettings().getUiFirstTime()) {
            runUiFirstTimeTasks();
            App.getSettings().setUiFirstTime(false);
        }

        ((OrientationManagerImpl)getOrientationManager()).resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops keep-screen-on while paused so the screen can turn off; onDestroy clears it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        App.getSettings().setUiFirstTime(false);

        ((OrientationManagerImpl)getOrientationManager()).pause();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mUpgrader != null) {
            mUpgrader.release();
            mUpgrader = null;
        }

        App.getSettings().removePrefsListener(mPrefsListener);

        // Releases what init and the lazy getters set up; mSoundManager is created in init, so it
        // is taken as non-null here.
        getOrientationManager().removeAllListeners();
        getGalleryController().release();
        mSoundManager.release();
        if(mAdHelper != null)
        {
            mAdHelper.release();
            mAdHelper = null;
        }
        // Also nulls mThread and mAsyncHandler, so getBackgroundThread returns null from here on.
        stopBackgroundThread();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onBackPressed() {
        // Back from the gallery returns to the camera instead of leaving; otherwise a rate dialog
        // may take the press.
        if(getAppUi() != null && getAppUi().getCurrentUi() == getAppUi().getGalleryUi())
            getAppUi().showCameraUi();
        else {
            try {
                // A shown dialog consumes the press; if showing it throws, the error is logged and
                // the activity finishes anyway.
                if(!showRateDialog())
                    super.onBackPressed();
            }catch (Exception e){
                LogHelper.logx(e);
                finish();
            }
        }
    }


    private boolean showRateDialog()
    {
        final RateDialog rateDialog = new RateDialog();
        // Showing a DialogFragment after state is saved throws, so the dialog is skipped then and
        // back falls through to normal handling.
        if(!getSupportFragmentManager().isStateSaved() && rateDialog.canBeShown()) {
            rateDialog.setTitle(mContext.getResources().getString(R.string.share_rateUs_btn));
            rateDialog.show(getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    private void initActionbar() {

    }


    private void runUiFirstTimeTasks(){
    }

    private void onPrefChanged(String key){
        LogHelper.log(TAG, "onPrefChanged " + key);
        // Only the sound-style key is acted on; the old player is released before its replacement
        // is built, so two players are never held at once.
        if(key.equals(SettingsHelper.KEY_PREF_SOUND_STYLE)){
            if(mSoundManager != null) mSoundManager.release();
            SoundClips.SoundStyle soundStyle = SoundStyleValues.unwrap(App.getSettings().getSoundStyle());
            mSoundManager = SoundClips.getPlayer(mContext, soundStyle);
        }
    }


    private void startBackgroundThread(){
        try {
            // Start a background thread for background tasks
            mThread = new HandlerThread("");
            mThread.start();
            // Runnables posted here, such as the ad load, run off the UI thread; if creating the
            // thread fails, the error is only logged and mAsyncHandler stays null.
            mAsyncHandler = new Handler(mThread.getLooper());
        }catch (Exception e){
            LogHelper.logx(e);
        }
    }

    private void stopBackgroundThread(){
        try {
            if (mThread != null)
            {
                // quitSafely, available from API 18, lets messages already due run before
                // stopping; older versions use quit, which drops every pending message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mThread.quitSafely();
                }
                else{
                    mThread.quit();
                }
                mThread = null;
            }
            if (mAsyncHandler != null)
                mAsyncHandler = null;

        }catch (Exception e){
            LogHelper.logx(e);
        }

    }

    @Override
    public MotionManager getMotionManager() {
        // Created on first request and given the application context rather than the activity.
        if(mMotionManager == null){
            mMotionManager = new MotionManagerImpl(getApplicationContext());
        }
        return mMotionManager;
    }

    @Override
    public OrientationManager getOrientationManager() {
        if(mOrientationManager == null){
            // Created on first use with mAsyncHandler, so the first call must come after
            // startBackgroundThread; in this class onResume is the first caller.
            mOrientationManager = new OrientationManagerImpl(this, mAsyncHandler);
        }
        return mOrientationManager;
    }

    @Override
    public LocationManager getLocationManager() {
        if(mLocationManager == null){
            mLocationManager = new LocationManager(mContext);
        }
        return mLocationManager;
    }

    @Override
    public ICameraController getCameraController() {
        // Returns null when no MainUi fragment or camera UI exists yet.
        if(getAppUi() != null){
            CameraUi ui = getAppUi().getCameraUi();
            if(ui != null)
                return ui.getCameraController();
        }
        return null;
    }

    @Override
    public GalleryController getGalleryController() {
        return mGalleryController;
    }


    @Override
    public AppUi getAppUi() {
        // Looks the fragment up by tag on each call, so this is null before the transaction from
        // init executes or after the fragment is removed.
        return (AppUi) getSupportFragmentManager().findFragmentByTag(MainUi.TAG);
    }

    @Override
    public void reloadUi(){
        // Same replace as in init: a new MainUi instance takes the container under the same tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainUi.TAG);
        if(fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainUi.newInstance(), MainUi.TAG).commit();

    }

    @Override
    public SoundClips.Player getSoundManager() {
        return mSoundManager;
    }

    @Override
    public AdHelper adHelper() {
        return mAdHelper;
    }

    @Override
    public HandlerThread getBackgroundThread() {
        return mThread;
    }
}
