/*
 * Starts MainActivity under Robolectric on a reset device with the permissions granted, then
 * prints two lines and the text from Host.describe about what came up. Host.reset and
 * Host.grantPermissions run before Host.start, so the activity starts with the permissions it
 * needs to open the camera.
 */
package com.privenex.selfcamerashot;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.WindowManager;

import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.camera.modules.FlavoredModule;
import com.privenex.selfcamerashot.camera1.Camera1Wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Starts the app under Robolectric,
 * its host, with the stand-in cameras and the permissions granted, and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.reset();
        Host.grantPermissions();
        MainActivity activity = Host.start().get();
        ICameraController camera = activity.getCameraController();
        // The cast assumes the controller holds a Camera1Wrapper; any other wrapper throws
        // ClassCastException here. Robolectric's shadowOf needs the raw Camera to report whether
        // the preview runs.
        Camera raw = ((Camera1Wrapper) camera.getCameraWrapper()).getRawCamera();
        int flags = activity.getWindow().getAttributes().flags;
        System.out.println("== " + activity.getClass().getSimpleName()
                + (((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) ? ", full screen" : "")
                + ", showing " + activity.getAppUi().getClass().getSimpleName()
                + " with " + Host.module(activity).getClass().getSimpleName());
        // The state prints as READY when it equals FlavoredModule.STATE_READY; any other state
        // prints as its raw value.
        System.out.println("camera " + camera.getCamId() + (camera.getCamCapabilities().isFront() ? " (front)" : "")
                + " opened by " + camera.getClass().getSimpleName()
                + ", previewing: " + shadowOf(raw).isPreviewing()
                + ", module state: " + (Host.moduleState(activity) == FlavoredModule.STATE_READY ? "READY" : Host.moduleState(activity)));
        System.out.print(Host.describe(activity));
    }
}
