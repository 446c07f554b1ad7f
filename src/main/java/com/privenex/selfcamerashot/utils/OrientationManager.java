/*
 * Declares a source of the device's orientation as one of four 90 degree steps, with listeners
 * told when the step changes.
 */
package com.privenex.selfcamerashot.utils;

/**
 * Tells the device's physical orientation, in steps of 90 degrees.
 */
public interface OrientationManager {

    enum DeviceOrientation {
        CLOCKWISE_0(0), CLOCKWISE_90(90), CLOCKWISE_180(180), CLOCKWISE_270(270);

        private final int mDegrees;

        DeviceOrientation(int degrees) {
            mDegrees = degrees;
        }

        public int getDegrees() {
            return mDegrees;
        }

        /**
         * The nearest step to any angle in degrees.
         */
        public static DeviceOrientation from(int degrees) {
            // Normalizes to 0..359 after a 45 degree shift, so each step covers the 90 degrees
            // centred on it. For example, -30 gives 15/90 = 0, so CLOCKWISE_0, and 300 gives
            // 345/90 = 3, so CLOCKWISE_270.
            int step = ((degrees % 360 + 360 + 45) % 360) / 90;
            return values()[step];
        }
    }

    interface Listener {
        void onOrientationChanged(DeviceOrientation orientation);
    }

    DeviceOrientation getDeviceOrientation();
    void addListener(Listener listener);
    void removeListener(Listener listener);
    void removeAllListeners();
}
