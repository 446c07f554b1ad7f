/*
 * Stored string values for what the volume buttons do: nothing, fire the shutter, or zoom.
 */
package com.privenex.selfcamerashot.prefs;

public interface VolumeButtonsActivatorValues{
    String DISABLED="disabled";
    String SHUTTER="shutter";
    String ZOOM="zoom";


}
