/*
 * Checks how MainActivity behaves across its lifecycle: what start does for free and paid users,
 * the stored language, screen brightness, the permission request and its answer, and how the
 * camera, sensor listeners and MediaStore observer are taken on resume and given back on pause and
 * destroy. Each test sets up the device first, through prefs, billing, permissions or sensors, and
 * only then calls start, because the activity reads these while it starts. After any step that
 * posts work, Host.settle is called before the asserts.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.privenex.selfcamerashot.camera.modules.FlavoredModule;
import com.privenex.selfcamerashot.permission.PermissionUtil;
import com.privenex.selfcamerashot.prefs.FlavoredSettingsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.Collections;

import adnetwork.AdNetwork;
import billing.BillingService;

public class ActivityLifecycleTest extends AppTest {

    @Test
    public void adsAreAskedForAFreeUser() {
        start();
        assertFalse(App.isPro());
        // A free user causes exactly one ad request, made with the StartApp app id.
        assertEquals(Collections.singletonList(FlavorConstants.ADS_STARTAPP_APP_ID), AdNetwork.getRequests());
    }

    @Test
    public void aPaidProItemMakesTheAppProWithoutAds() {
        // The item is marked owned before start, so the activity sees it while it starts.
        BillingService.setOwnedForTest(FlavorConstants.SKU_PRO, true);
        start();
        assertTrue(App.isPro());
        assertTrue(App.getSettings().getIsAppUpgraded());
        assertTrue(AdNetwork.getRequests().isEmpty());
    }

    @Test
    public void theStoredLanguageIsApplied() {
        Context app = RuntimeEnvironment.getApplication();
        // The file name is the package name plus "_preferences", which is the file Android's
        // default shared preferences use; commit writes synchronously, so the value is stored
        // before start.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString(FlavoredSettingsHelper.KEY_PREF_LANGUAGE, "fr").commit();
        start();
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void brightnessIsFullAtStartAndAfterEachInteraction() {
        start();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Brightness is lowered by hand first, to show that onUserInteraction sets it back to full
        // rather than leaving it unchanged.
        params.screenBrightness = 0.2f;
        activity.getWindow().setAttributes(params);
        activity.onUserInteraction();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void missingPermissionsAreAskedForAndTheCameraOpensOnceGranted() throws Exception {
        // With the main permissions denied, start must neither open the camera nor register the
        // MediaStore video observer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtil.MAIN_PERMISSIONS);
        start();
        assertFalse(activity.getCameraController().isAvailable());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // The grant is set on the shadow application as well as sent in the callback, which
        // reports every requested permission as granted.
        Host.grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Host.settle(activity);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(FlavoredModule.STATE_READY, Host.moduleState(activity));
        assertFalse(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void pauseAndResumeCloseAndReopenTheCameraAndDestroyLeavesNothingRunning() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // An accelerometer is added before start so the orientation listener has a sensor to
        // register on; without it the listener asserts below would find nothing.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        // Kept so the released first instance can still be checked after resume, when camera() is
        // read again and returns the newly opened camera.
        Camera first = camera();
        assertFalse(sensors.getListeners().isEmpty());

        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        assertTrue(sensors.getListeners().isEmpty());

        controller.resume();
        Host.settle(activity);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(FlavoredModule.STATE_READY, Host.moduleState(activity));
        assertFalse(sensors.getListeners().isEmpty());

        // After full teardown the background thread is gone and the video observer is
        // unregistered.
        controller.pause().stop().destroy();
        assertNull(activity.getBackgroundThread());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void turningTheDeviceTurnsTheControlsAndTheRecording() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        // Gravity along the device's x axis: it is held on its side.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{9.8f, 0, 0}).build());
        Host.settle(activity);
        // A gravity of 9.8 along x reads as 270 degrees, and the shutter button is turned by the
        // negative, -270.
        assertEquals(270, activity.getOrientationManager().getDeviceOrientation().getDegrees());
        assertEquals(-270, activity.findViewById(R.id.shutter_button).getRotation(), 0);

        click(R.id.shutter_button);
        wait(100);
        // Held upright, RecordTest sees a rotation of 270; on its side the result is 0, matching
        // CameraRulesTest's front case, where a sensor at 270 and a device at 270 give 0.
        assertEquals(0, (int) field(field(Host.module(activity), "mVideoPlugin"), "mVideoRotation"));
    }
}
