package com.privenex.selfcamerashot.camera;

import android.location.Location;

import com.privenex.selfcamerashot.utils.OrientationManager;
import com.privenex.selfcamerashot.utils.Size;

import java.util.Comparator;

/**
 * Orientation and size rules shared by the camera code.
 */
public class CamUtil {

    /**
     * The app runs in portrait, so a sensor mounted at 90 or 270 degrees gives frames whose width
     * and height are exchanged against the screen's.
     */
    public static boolean needSwapDimensions(CameraCapabilities caps) {
        return caps.getSensorOrientation() % 180 != 0;
    }

    /**
     * The rotation that makes a picture or video taken with the device held at deviceDegrees
     * upright. deviceDegrees is rounded to the nearest 90; a front camera turns the other way.
     */
    public static int getJpegOrientation(CameraCapabilities caps, int deviceDegrees) {
        int degrees = OrientationManager.DeviceOrientation.from(deviceDegrees).getDegrees();
        if (caps.isFront()) {
            return (caps.getSensorOrientation() - degrees + 360) % 360;
        }
        return (caps.getSensorOrientation() + degrees) % 360;
    }

    public static void setGpsParameters(CameraSettings settings, Location location) {
        settings.setGpsLocation(location);
    }

    /**
     * Smallest area first.
     */
    public static class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size a, Size b) {
            return Long.compare((long) a.width() * a.height(), (long) b.width() * b.height());
        }
    }

    /**
     * Largest area first.
     */
    public static class SizeDescComparator implements Comparator<Size> {
        @Override
        public int compare(Size a, Size b) {
            return new CompareSizesByArea().compare(b, a);
        }
    }
}
