package com.privenex.selfcamerashot.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.privenex.selfcamerashot.camera.plugins.IPreviewPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns taps into camera focus areas and shows each focus run on the focus UI, then tells the
 * preview plugin's listeners how it ended.
 */
public class FocusOverlayManager {

    /**
     * What shows the focus: a mark at the tapped point, then its outcome.
     */
    public interface FocusUI {
        void showFocusStart(int x, int y);
        void showFocusSuccess();
        void showFocusFail();
        void clearFocus();
    }

    /**
     * Half the side of a tap's area, in the camera's -1000..1000 coordinates.
     */
    static final int AREA_HALF_SIZE = 100;

    private final FocusUI mUi;
    private final Iterable<IPreviewPlugin.Listener> mListeners;

    public FocusOverlayManager(FocusUI ui, Iterable<IPreviewPlugin.Listener> listeners) {
        mUi = ui;
        mListeners = listeners;
    }

    public void onFocusStarted(int x, int y) {
        mUi.showFocusStart(x, y);
    }

    public void onAutoFocus(boolean success) {
        if (success) mUi.showFocusSuccess();
        else mUi.showFocusFail();
        for (IPreviewPlugin.Listener listener : mListeners) {
            if (success) listener.onFocusLocked();
            else listener.onFocusError();
        }
    }

    /**
     * The area of the camera's sensor under a tap at (x, y) on a preview of viewWidth x viewHeight
     * that shows the frames turned by orientation degrees and, for a front camera, mirrored.
     */
    public static List<Camera.Area> tapToAreas(int x, int y, int viewWidth, int viewHeight,
                                               int orientation, boolean mirror) {
        // View to -1000..1000, then undo the display rotation, then the mirroring.
        double u = x * 2000.0 / viewWidth - 1000;
        double v = y * 2000.0 / viewHeight - 1000;
        double rad = Math.toRadians(orientation);
        double cx = u * Math.cos(rad) + v * Math.sin(rad);
        double cy = -u * Math.sin(rad) + v * Math.cos(rad);
        if (mirror) cx = -cx;
        int left = clamp((int) Math.round(cx) - AREA_HALF_SIZE);
        int top = clamp((int) Math.round(cy) - AREA_HALF_SIZE);
        Rect rect = new Rect(left, top, left + 2 * AREA_HALF_SIZE, top + 2 * AREA_HALF_SIZE);
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        return areas;
    }

    private static int clamp(int start) {
        return Math.max(-1000, Math.min(1000 - 2 * AREA_HALF_SIZE, start));
    }
}
