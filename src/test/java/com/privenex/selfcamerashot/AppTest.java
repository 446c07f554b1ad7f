package com.privenex.selfcamerashot;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.privenex.selfcamerashot.camera1.Camera1Wrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the app under Robolectric as a new user: a fresh device with the permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpDevice() throws Exception {
        Host.reset();
        Host.grantPermissions();
    }

    @After
    public void closeApp() {
        if (activity != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    protected MainActivity start() {
        controller = Host.start();
        activity = controller.get();
        return activity;
    }

    /**
     * Lets time pass on the main looper, then runs what is pending.
     */
    protected void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Host.settle(activity);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        Host.settle(activity);
    }

    protected Camera camera() {
        return ((Camera1Wrapper) activity.getCameraController().getCameraWrapper()).getRawCamera();
    }

    /**
     * A field of the object or of its classes, private or protected.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) throws Exception {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
