package com.privenex.selfcamerashot.utils.motion;

/**
 * The device's motion sensors, as the app hands them to its parts.
 */
public interface MotionManager {
}
