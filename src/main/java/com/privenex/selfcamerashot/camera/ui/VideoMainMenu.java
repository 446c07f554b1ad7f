package com.privenex.selfcamerashot.camera.ui;

import android.app.Activity;

import com.privenex.selfcamerashot.R;

/**
 * The video module's actions: the flash mode and the settings.
 */
public class VideoMainMenu extends MainMenu {

    public VideoMainMenu(Activity activity) {
        super(activity);
        addAction(QMenu.ACTION_FLASH_MODE, R.string.flash);
        addAction(QMenu.ACTION_SETTINGS, R.string.settings);
    }
}
