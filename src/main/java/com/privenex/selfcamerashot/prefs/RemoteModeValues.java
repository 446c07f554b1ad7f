/*
 * Adds a fixed voice control sensitivity constant to the flavor-specific remote mode values.
 */
package com.privenex.selfcamerashot.prefs;

public interface RemoteModeValues extends FlavoredRemoteModeValues{
    int VOICE_CONTROL_SENSITIVITY = 85;
}
