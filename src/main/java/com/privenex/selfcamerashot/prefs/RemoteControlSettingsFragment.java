/*
 * Settings fragment whose behaviour comes entirely from FlavoredRemoteControlSettingsFragment; it
 * adds only a log tag.
 */
package com.privenex.selfcamerashot.prefs;

public class RemoteControlSettingsFragment extends FlavoredRemoteControlSettingsFragment
{
    String TAG = RemoteControlSettingsFragment.class.getSimpleName();
}
