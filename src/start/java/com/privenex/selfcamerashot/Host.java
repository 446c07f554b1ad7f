/*
 * Helpers that drive MainActivity under Robolectric. reset clears the settings singleton, the pro
 * and billing state, the ad network and the camera list, then declares a back camera 0 and a front
 * camera 1. grantPermissions grants the main permissions. start builds the activity, and settle
 * runs pending background and main-thread work while firing surfaceCreated for new SurfaceViews.
 * module, moduleState and describe read the app's state for checks.
 */
package com.privenex.selfcamerashot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privenex.selfcamerashot.camera.modules.FlavoredModule;
import com.privenex.selfcamerashot.permission.PermissionUtil;
import com.privenex.selfcamerashot.prefs.SettingsHelper;
import com.privenex.selfcamerashot.pro.ProHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adnetwork.AdNetwork;
import billing.BillingService;

/**
 * The host's side of a run under Robolectric: the stand-in cameras (a back camera 0 and a front
 * camera 1, through Robolectric's ShadowCamera), the permissions the user grants, the surfaces the
 * system creates, and waiting until the app's threads are idle.
 */
public class Host {

    /**
     * Records which holders have already had surfaceCreated, so each gets it once. The weak keys
     * let holders of discarded views be collected.
     */
    private static final Set<SurfaceHolder> sCreated = Collections.newSetFromMap(new WeakHashMap<SurfaceHolder, Boolean>());

    /**
     * A fresh device: no settings, stand-ins answering as new, and the two cameras declared.
     */
    public static void reset() throws Exception {
        // Clearing the private singleton by reflection makes the next settings access build a new
        // instance.
        Field instance = SettingsHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ProHelper.applyProState(false);
        BillingService.setOwnedForTest(FlavorConstants.SKU_PRO, false);
        AdNetwork.reset();
        sCreated.clear();
        ShadowCamera.clearCameraInfo();
        // 90 and 270 are the sensor rotations reported for the back and front camera.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.MAIN_PERMISSIONS);
    }

    /**
     * Brings MainActivity up and lets the system create its surfaces.
     */
    public static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start, resume and visible before the first
        // settle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /**
     * Runs what the app's background thread and main looper have pending, and creates the surfaces
     * of new SurfaceViews, until nothing is left.
     */
    public static void settle(MainActivity activity) {
        // Runs ten rounds, because one round's work can post more work or add new SurfaceViews.
        // There is no early exit.
        for (int i = 0; i < 10; i++) {
            HandlerThread thread = activity.getBackgroundThread();
            if (thread != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                // When the countdown runs, everything queued on the background looper before it
                // has run too. The wait gives up after 5 seconds without failing.
                new Handler(thread.getLooper()).post(latch::countDown);
                try {
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Then runs the main looper's pending tasks, which can include results posted back
            // from the background thread.
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces(activity.getWindow().getDecorView());
        }
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // add returns false for a holder already seen, so the callbacks run once per surface.
            if (sCreated.add(holder)) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
        }
    }

    public static FlavoredModule module(MainActivity activity) {
        return (FlavoredModule) activity.getAppUi().getCameraUi();
    }

    public static int moduleState(MainActivity activity) throws Exception {
        // Reads the module's private mState by reflection. The int's meaning is defined by the
        // module.
        Field state = FlavoredModule.class.getDeclaredField("mState");
        state.setAccessible(true);
        return (int) state.get(module(activity));
    }

    /**
     * The visible views, one a line, indented by depth: class, id and text.
     */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(" ".repeat(2 * depth)).append(view.getClass().getSimpleName());
        // Ids of zero or below, such as View.NO_ID (-1), are skipped. Ids without a resource name
        // fall back to the number.
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}
