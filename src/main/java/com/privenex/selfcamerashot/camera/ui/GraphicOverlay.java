/*
 * Keeps one focus point and one ring colour; each FocusUI call sets the colour and schedules a
 * redraw, and onDraw draws a ring of 32 dp radius and 4 dp stroke unless the colour is
 * transparent, which clearFocus uses to hide it.
 */
package com.privenex.selfcamerashot.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.selfcamerashot.camera.FocusOverlayManager;

/**
 * A transparent layer over the preview; as the focus UI it draws a ring at the focus point: white
 * while focusing, green when focused, red when focusing failed.
 */
public class GraphicOverlay extends View implements FocusOverlayManager.FocusUI {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFocusX;
    private int mFocusY;
    private int mFocusColor = Color.TRANSPARENT;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Scaled by screen density, e.g. a density of 3.0 gives a 12 px stroke.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    private void showFocus(int color) {
        mFocusColor = color;
        // postInvalidate, unlike invalidate, may be called off the UI thread, so the FocusUI calls
        // need not come from it.
        postInvalidate();
    }

    @Override
    public void showFocusStart(int x, int y) {
        mFocusX = x;
        mFocusY = y;
        showFocus(Color.WHITE);
    }

    @Override
    public void showFocusSuccess() {
        showFocus(Color.GREEN);
    }

    @Override
    public void showFocusFail() {
        showFocus(Color.RED);
    }

    @Override
    public void clearFocus() {
        showFocus(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transparent means no ring, so nothing is drawn.
        if (mFocusColor == Color.TRANSPARENT) return;
        mPaint.setColor(mFocusColor);
        canvas.drawCircle(mFocusX, mFocusY, 32 * getResources().getDisplayMetrics().density, mPaint);
    }
}
