/*
 * Turns accelerometer readings into one of four orientation steps. resume registers for readings
 * delivered on the given handler, and pause unregisters. onSensorChanged stores each new step in a
 * volatile field that getDeviceOrientation can read from any thread, then posts the change to the
 * UI thread. The copy-on-write list lets listeners be added or removed while a notification loops
 * over it.
 */
package com.privenex.selfcamerashot.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the accelerometer on the given handler's thread while resumed and tells the listeners, on
 * the UI thread, when the device turns to another 90 degree step.
 */
public class OrientationManagerImpl implements OrientationManager, SensorEventListener {

    private final Activity mActivity;
    private final Handler mHandler;
    private final SensorManager mSensorManager;
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private volatile DeviceOrientation mOrientation = DeviceOrientation.CLOCKWISE_0;
    /**
     * Prevents a second registration. It takes registerListener's result, so a failed registration
     * lets a later resume try again.
     */
    private boolean mResumed;

    public OrientationManagerImpl(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void resume() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null && !mResumed) {
            mResumed = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, mHandler);
        }
    }

    public void pause() {
        mSensorManager.unregisterListener(this);
        mResumed = false;
    }

    @Override
    public DeviceOrientation getDeviceOrientation() {
        return mOrientation;
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void removeAllListeners() {
        mListeners.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Lying flat, the device has no orientation to tell: the last one stays.
        if ((x * x + y * y) * 4 < z * z) return;
        // Turns gravity's direction in the screen plane into a clockwise angle. For example,
        // upright with values[1]=9.8 gives atan2(9.8, 0) = 90, so the angle is 0 and the step is
        // CLOCKWISE_0.
        int angle = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
        final DeviceOrientation orientation = DeviceOrientation.from(angle);
        // Only a change of step is posted, so listeners are not called for every reading.
        if (orientation == mOrientation) return;
        mOrientation = orientation;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onOrientationChanged(orientation);
                }
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
