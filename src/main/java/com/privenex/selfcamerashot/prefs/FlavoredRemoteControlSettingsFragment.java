package com.privenex.selfcamerashot.prefs;

import androidx.fragment.app.Fragment;

/**
 * The remote control settings page. The video module turns remote control off, so it holds no
 * settings.
 */
public class FlavoredRemoteControlSettingsFragment extends Fragment {
}
