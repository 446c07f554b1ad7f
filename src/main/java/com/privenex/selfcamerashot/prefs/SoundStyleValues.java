/*
 * Maps between the sound style enum and the strings stored in settings, with STYLE_1 as the
 * fallback both ways.
 */
package com.privenex.selfcamerashot.prefs;

import com.privenex.selfcamerashot.media.SoundClips;

public class SoundStyleValues{

    public static String  STYLE_1 = "1";
    public static String  STYLE_2 = "2";
    public static String  STYLE_3 = "3";


    /**
     * Example: SoundStyle.STYLE_2 becomes "2". Any other style, including null, falls through to
     * "1".
     */
    public static String wrap(SoundClips.SoundStyle style){

        if(style == SoundClips.SoundStyle.STYLE_1)
            return STYLE_1;
        else if(style == SoundClips.SoundStyle.STYLE_2)
            return STYLE_2;
        else if(style == SoundClips.SoundStyle.STYLE_3)
            return STYLE_3;

        return STYLE_1;
    }

    /**
     * The input must be non-null, because equals is called on it. An unknown string such as "9"
     * gives STYLE_1.
     */
    public static SoundClips.SoundStyle unwrap(String style){
        if(style.equals(STYLE_1))
            return SoundClips.SoundStyle.STYLE_1;
        else if(style.equals(STYLE_2))
            return SoundClips.SoundStyle.STYLE_2;
        else if(style.equals(STYLE_3))
            return SoundClips.SoundStyle.STYLE_3;

        return SoundClips.SoundStyle.STYLE_1;
    }
}
