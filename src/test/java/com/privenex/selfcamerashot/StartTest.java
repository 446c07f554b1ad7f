/*
 * Checks what a plain start brings up: a full-screen portrait activity showing MainUi, with the
 * legacy video module on the Camera1 controller, camera "1" open and previewing, and the module in
 * its ready state.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.privenex.selfcamerashot.camera.modules.FlavoredModule;
import com.privenex.selfcamerashot.camera1.Camera1Controller;
import com.privenex.selfcamerashot.camera1.VideoModuleLegacy;
import com.privenex.selfcamerashot.ui.MainUi;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheVideoModuleWithTheFrontCameraPreviewing() throws Exception {
        start();
        // The flags are masked so that only FLAG_FULLSCREEN is compared with 0.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getAppUi() instanceof MainUi);
        assertTrue(Host.module(activity) instanceof VideoModuleLegacy);
        assertTrue(activity.getCameraController() instanceof Camera1Controller);
        // Camera "1" is the id under which FocusAndFlashTest and SettingsTest read this camera's
        // saved settings.
        assertEquals("1", activity.getCameraController().getCamId());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(FlavoredModule.STATE_READY, Host.moduleState(activity));
    }
}
