package com.privenex.selfcamerashot.prefs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privenex.selfcamerashot.AppController;

/**
 * The settings pages, in the order of the dialog's tabs: general, photo, video, remote. This
 * program has no photo module, so the photo page holds no settings.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final AppController mAppController;

    public MainPagerAdapter(AppController appController, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mAppController = appController;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new GeneralSettingsFragment();
            case 2:
                return new VideoSettingsFragment();
            case 3:
                return new RemoteControlSettingsFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
