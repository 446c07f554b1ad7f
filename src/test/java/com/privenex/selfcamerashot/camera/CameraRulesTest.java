/*
 * Checks the camera rules on their own, with no activity: JPEG rotation, when width and height
 * swap, which recording profile fits a size, what the capabilities read from Camera.Parameters,
 * how settings are written back to those parameters, and how a tap maps to a focus area. caps
 * builds CameraCapabilities from a CameraInfo made here and from parameters taken from
 * Robolectric's camera 0, so each case sets only the facing, the sensor turn and the parameter
 * strings it needs.
 */
package com.privenex.selfcamerashot.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;

import com.privenex.selfcamerashot.camera1.Cam1Util;
import com.privenex.selfcamerashot.utils.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    private static Camera.Parameters parameters() {
        // Opens camera 0 on every call, so each test gets its own parameters object to change.
        return Camera.open(0).getParameters();
    }

    private static CameraCapabilities caps(boolean front, int sensorOrientation, Camera.Parameters params) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = sensorOrientation;
        return new CameraCapabilities("0", info, params);
    }

    @Test
    public void jpegOrientationTurnsWithTheDeviceOppositeWaysForBackAndFront() {
        CameraCapabilities back = caps(false, 90, parameters());
        CameraCapabilities front = caps(true, 270, parameters());
        // For back cameras the device turn is added to the sensor turn, and for front cameras it
        // is subtracted, with the device value taken to the nearest quarter. Examples: back 90 at
        // 80 gives 90+90=180; front 270 at 100 gives 270-90=180; back 90 at 270 gives 360, which
        // is 0.
        assertEquals(90, CamUtil.getJpegOrientation(back, 0));
        assertEquals(180, CamUtil.getJpegOrientation(back, 80));
        assertEquals(0, CamUtil.getJpegOrientation(back, 270));
        assertEquals(270, CamUtil.getJpegOrientation(front, 0));
        assertEquals(180, CamUtil.getJpegOrientation(front, 100));
        assertEquals(0, CamUtil.getJpegOrientation(front, 270));
    }

    @Test
    public void dimensionsSwapForSensorsTurnedAQuarter() {
        assertTrue(CamUtil.needSwapDimensions(caps(false, 90, parameters())));
        assertTrue(CamUtil.needSwapDimensions(caps(true, 270, parameters())));
        // Only a sensor turned 90 or 270 swaps width and height; a turn of 0 does not.
        assertFalse(CamUtil.needSwapDimensions(caps(false, 0, parameters())));
    }

    @Test
    public void profileMatchesTheExactFrameSizeOrIsNull() {
        CamcorderProfile hd = ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30,
                1280, 720, 3, 96000, 44100, 1);
        // The 720p profile is registered for camera "0" only. A size must match it in the same
        // orientation, so 720 x 1280 and 640 x 480 find nothing.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, hd);
        assertEquals(1280, VideoUtil.getProfileForSize("0", new Size(1280, 720)).videoFrameWidth);
        assertNull(VideoUtil.getProfileForSize("0", new Size(720, 1280)));
        assertNull(VideoUtil.getProfileForSize("0", new Size(640, 480)));
    }

    @Test
    public void capabilitiesComeFromTheCameraParameters() {
        Camera.Parameters params = parameters();
        params.set("flash-mode-values", "off,torch");
        params.set("focus-mode-values", "auto,continuous-video");
        // A maximum of 0 focus areas means focus areas are not supported, while 1 metering area is
        // enough; the white balance lock key is never set, so that lock reads as unsupported.
        params.set("max-num-focus-areas", "0");
        params.set("max-num-metering-areas", "1");
        params.set("auto-exposure-lock-supported", "true");
        params.set("video-size-values", "1280x720");
        CameraCapabilities caps = caps(false, 90, params);
        assertTrue(caps.supportsFlash());
        assertEquals(Arrays.asList(CameraCapabilities.FlashMode.OFF, CameraCapabilities.FlashMode.TORCH), caps.getSupportedFlashModes());
        assertTrue(caps.supports(CameraCapabilities.FocusMode.CONTINUOUS_VIDEO));
        assertFalse(caps.supports(CameraCapabilities.FocusMode.MACRO));
        assertFalse(caps.supports(CameraCapabilities.Feature.FOCUS_AREA));
        assertTrue(caps.supports(CameraCapabilities.Feature.METERING_AREA));
        assertTrue(caps.supports(CameraCapabilities.Feature.AUTO_EXPOSURE_LOCK));
        assertFalse(caps.supports(CameraCapabilities.Feature.AUTO_WHITE_BALANCE_LOCK));
        assertEquals(Arrays.asList(new Size(1280, 720)), caps.getSupportedVideoSizes());

        // Only off is no flash; no video sizes of its own means the preview sizes.
        params.set("flash-mode-values", "off");
        params.remove("video-size-values");
        caps = caps(false, 90, params);
        assertFalse(caps.supportsFlash());
        assertEquals(caps.getSupportedPreviewSizes(), caps.getSupportedVideoSizes());
    }

    @Test
    public void settingsReachTheParametersOnlyWhereSupported() {
        Camera.Parameters params = parameters();
        CameraCapabilities caps = caps(false, 90, params);
        CameraSettings settings = new CameraSettings();
        settings.setFlashMode(CameraCapabilities.FlashMode.TORCH);
        settings.setFocusMode(CameraCapabilities.FocusMode.MACRO);
        settings.setCurrentPreviewSize(new Size(123, 45));
        Location location = new Location("gps");
        location.setLatitude(48.5);
        settings.setGpsLocation(location);
        // These values are kept from before the apply, to show that unsupported choices leave the
        // parameters as they were.
        String flash = params.getFlashMode();
        int previewWidth = params.getPreviewSize().width;
        // Torch and the 123 x 45 preview size are not in camera 0's lists, so flash and preview
        // size stay unchanged. Macro is unsupported too, and focus falls back to auto. The
        // location's latitude is written as "48.5".
        Cam1Util.applySettingsToParameters(null, caps, settings, params);
        assertEquals(flash, params.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        assertEquals(previewWidth, params.getPreviewSize().width);
        assertEquals("48.5", params.get("gps-latitude"));

        settings.setFlashMode(CameraCapabilities.FlashMode.ON);
        settings.setCurrentPreviewSize(new Size(320, 240));
        settings.setGpsLocation(null);
        // On and 320 x 240 are both supported and get applied; a null location clears the GPS
        // latitude.
        Cam1Util.applySettingsToParameters(null, caps, settings, params);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, params.getFlashMode());
        assertEquals(320, params.getPreviewSize().width);
        assertNull(params.get("gps-latitude"));
    }

    @Test
    public void tapMapsToTheSensorAreaUnderItWithTurnAndMirror() {
        // A tap in the middle of a 320 x 480 view gives a 200-wide square around the sensor's
        // center.
        assertEquals(new Rect(-100, -100, 100, 100), area(160, 240, 0, false));
        // Corners are kept whole inside the sensor.
        assertEquals(new Rect(-1000, -1000, -800, -800), area(0, 0, 0, false));
        // Turned 90 degrees, the screen's top left is the sensor's bottom left; mirrored, its bottom right.
        assertEquals(new Rect(-1000, 800, -800, 1000), area(0, 0, 90, false));
        assertEquals(new Rect(800, 800, 1000, 1000), area(0, 0, 90, true));
        assertEquals(new Rect(800, 800, 1000, 1000), area(0, 0, 180, false));
    }

    private static Rect area(int x, int y, int orientation, boolean mirror) {
        // The view size is fixed at 320 x 480 for every case, and each area must have a weight of
        // 1000 before its rect is returned.
        Camera.Area area = FocusOverlayManager.tapToAreas(x, y, 320, 480, orientation, mirror).get(0);
        assertEquals(1000, area.weight);
        return area.rect;
    }
}
