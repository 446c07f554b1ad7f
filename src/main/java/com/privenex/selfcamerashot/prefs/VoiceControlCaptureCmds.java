/*
 * Accepted spoken words that trigger a capture in voice control mode, stored as lowercase strings
 * such as "cheese" or "doit".
 */
package com.privenex.selfcamerashot.prefs;

public interface VoiceControlCaptureCmds{

    // Voice control : capture command
    String CAPTURE  = "capture";
    String SMILE    = "smile";
    String SHOWTIME = "showtime";
    String START 	= "start";
    String CHEESE 	= "cheese";
    String PHOTO 	= "photo";
    String IMAGE 	= "image";
    String PICTURE	= "picture";
    String ACTION 	= "action";
    String BEGIN 	= "begin";
    String READY 	= "ready";
    String DOIT 	= "doit";



}
