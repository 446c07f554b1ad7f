package com.privenex.selfcamerashot.prefs;

/**
 * Base of the remote control values.
 */
public interface FlavoredRemoteModeValues {
}
