/*
 * Stored string values for the countdown before a shot: off, or 1, 3, 5 or 10 seconds.
 */
package com.privenex.selfcamerashot.prefs;

public interface ShotCountdownValues{
    String OFF = "off";
    String _1S = "1s";
    String _3S = "3s";
    String _5S = "5s";
    String _10S = "10s";

}
