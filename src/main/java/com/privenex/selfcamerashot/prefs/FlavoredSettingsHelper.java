/*
 * Reads and writes the app's stored settings through BasePrefsHelper's typed get and put methods,
 * each with a default for when nothing is stored. The per-camera video settings add the camera id
 * to a key prefix, so each camera keeps its own flash mode, focus mode and video size. Enums and
 * sizes are stored as strings or ints and read back with fallbacks for values that no longer
 * parse.
 */
package com.privenex.selfcamerashot.prefs;

import android.content.Context;

import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.taflib.helpers.BasePrefsHelper;

/**
 * The app's settings. Camera settings are kept per camera id.
 */
public class FlavoredSettingsHelper extends BasePrefsHelper {

    public static final String KEY_PREF_LANGUAGE = "pref_language";
    public static final String KEY_PREF_SOUND_STYLE = "pref_sound_style";
    public static final String KEY_PREF_RECORD_AUDIO = "pref_record_audio";
    /**
     * The three keys ending in an underscore are prefixes that the camera id is appended to; for
     * example "pref_video_size_" with id "1" gives "pref_video_size_1".
     */
    public static final String KEY_PREF_VIDEO_FLASH_MODE = "pref_video_flash_mode_";
    public static final String KEY_PREF_VIDEO_FOCUS_MODE = "pref_video_focus_mode_";
    public static final String KEY_PREF_VIDEO_SIZE = "pref_video_size_";
    public static final String KEY_IS_APP_UPGRADED = "is_app_upgraded";
    public static final String KEY_UI_FIRST_TIME = "ui_first_time";

    public FlavoredSettingsHelper(Context context) {
        super(context);
    }

    /**
     * The chosen language; null when none is stored, which means the system's.
     */
    public String getLanguage() {
        return getString(KEY_PREF_LANGUAGE, null);
    }

    public String getSoundStyle() {
        // Falls back to the first style until one is chosen.
        return getString(KEY_PREF_SOUND_STYLE, SoundStyleValues.STYLE_1);
    }

    public void setSoundStyle(String style) {
        putString(KEY_PREF_SOUND_STYLE, style);
    }

    public boolean getRecordAudio() {
        // Audio is recorded unless it has been turned off.
        return getBoolean(KEY_PREF_RECORD_AUDIO, true);
    }

    public void setRecordAudio(boolean recordAudio) {
        putBoolean(KEY_PREF_RECORD_AUDIO, recordAudio);
    }

    /**
     * UNSET until one is stored for the camera.
     */
    public CameraCapabilities.FlashMode getVideoFlashMode(String camId) {
        String mode = getString(KEY_PREF_VIDEO_FLASH_MODE + camId, null);
        try {
            // Stored as the constant's name. A name matching no constant makes valueOf throw, and
            // that also ends in UNSET.
            return mode == null ? CameraCapabilities.FlashMode.UNSET : CameraCapabilities.FlashMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return CameraCapabilities.FlashMode.UNSET;
        }
    }

    public void setVideoFlashMode(String camId, CameraCapabilities.FlashMode mode) {
        putString(KEY_PREF_VIDEO_FLASH_MODE + camId, mode.name());
    }

    /**
     * UNSET until one is stored for the camera.
     */
    public CameraCapabilities.FocusMode getVideoFocusMode(String camId) {
        // Stored as the mode's int value, with UNSET's own value as the default. A number that
        // parse maps to null also ends in UNSET.
        CameraCapabilities.FocusMode mode = CameraCapabilities.FocusMode.parse(
                getInt(KEY_PREF_VIDEO_FOCUS_MODE + camId, CameraCapabilities.FocusMode.UNSET.getValue()));
        return mode == null ? CameraCapabilities.FocusMode.UNSET : mode;
    }

    public void setVideoFocusMode(String camId, CameraCapabilities.FocusMode mode) {
        putInt(KEY_PREF_VIDEO_FOCUS_MODE + camId, mode.getValue());
    }

    /**
     * Null until one is stored for the camera.
     */
    public Size getVideoSize(String camId) {
        // Stored in toString's form, for example "1920x1080". Size.parse gives null for a missing
        // or malformed value.
        return Size.parse(getString(KEY_PREF_VIDEO_SIZE + camId, null));
    }

    public void setVideoSize(String camId, Size size) {
        putString(KEY_PREF_VIDEO_SIZE + camId, size.toString());
    }

    public boolean getIsAppUpgraded() {
        return getBoolean(KEY_IS_APP_UPGRADED, false);
    }

    public void setIsAppUpgraded(boolean upgraded) {
        putBoolean(KEY_IS_APP_UPGRADED, upgraded);
    }

    public boolean getUiFirstTime() {
        // True until false is stored through setUiFirstTime.
        return getBoolean(KEY_UI_FIRST_TIME, true);
    }

    public void setUiFirstTime(boolean firstTime) {
        putBoolean(KEY_UI_FIRST_TIME, firstTime);
    }
}
