/*
 * Drives tap to focus and flash selection through the real views, then checks what reaches the
 * camera's parameters and the focus overlay. tap sends a down and an up at one point, then settles
 * so that posted work runs before the asserts.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.ui.GraphicOverlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FocusAndFlashTest extends AppTest {

    /**
     * Down time and event time are the same moment, and the meta state is 0.
     */
    private MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        Host.settle(activity);
    }

    @Test
    public void tapOnThePreviewFocusesThereAndShowsTheOutcome() throws Exception {
        start();
        View preview = activity.findViewById(R.id.preview_container);
        assertTrue(preview.getWidth() > 0);
        // The front camera shows its frames turned 90 degrees and mirrored: the top left corner of
        // the screen is the bottom right of the sensor.
        tap(preview, 0, 0);
        // The string is left, top, right, bottom and weight in the camera's -1000..1000 space: a
        // 200-wide square in the corner, the same as CameraRulesTest's turned and mirrored case.
        assertEquals("(800,800,1000,1000,1000)", camera().getParameters().get("focus-areas"));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        GraphicOverlay focusUi = activity.findViewById(R.id.focus_overlay);
        // White marks a focus still in progress; the callback below reports success and turns it
        // green.
        assertEquals(Color.WHITE, (int) field(focusUi, "mFocusColor"));

        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        Host.settle(activity);
        assertEquals(Color.GREEN, (int) field(focusUi, "mFocusColor"));
        // Focused: the video plugin unlocks the focus again.
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void tapWhileIdleDoesNothing() {
        start();
        controller.pause();
        // Once the activity is paused, onSingleTapUp returns false instead of starting a focus.
        assertFalse(Host.module(activity).onSingleTapUp(event(MotionEvent.ACTION_UP, 10, 10)));
    }

    @Test
    public void flashModeChosenFromTheMainMenuReachesTheCamera() {
        start();
        // Child 0 of the main menu is the flash button, and its label shows the current mode.
        Button flash = (Button) ((ViewGroup) activity.findViewById(R.id.main_menu)).getChildAt(0);
        assertEquals("Flash: off", flash.getText().toString());
        flash.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stand-in camera offers auto, on and off.
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("on", dialog.getListView().getItemAtPosition(2));
        // Position 2 is "on"; choosing it must save it for camera "1", write it to the parameters
        // and show it on the button.
        shadowOf(dialog).clickOnItem(2);
        Host.settle(activity);
        assertEquals(CameraCapabilities.FlashMode.ON, App.getSettings().getVideoFlashMode("1"));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        assertEquals("Flash: on", flash.getText().toString());
    }
}
