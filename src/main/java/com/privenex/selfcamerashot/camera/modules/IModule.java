/*
 * Contract for a camera module: view-ready hook, menu icons, single-tap handling and viewport
 * access.
 */
package com.privenex.selfcamerashot.camera.modules;

import android.view.MotionEvent;

import com.privenex.selfcamerashot.camera.ui.IViewPort;

public interface IModule  {

    public void onViewInitialized();

    public int getMenuIconRes();
    public int getSubMenuIconRes();

    public boolean onSingleTapUp(MotionEvent event);

    public IViewPort getViewPort();
}
