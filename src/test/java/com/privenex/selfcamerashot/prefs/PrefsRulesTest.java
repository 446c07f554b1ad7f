/*
 * Checks the rules that turn settings into stored strings and back, the per-camera storage in
 * SettingsHelper, and the pruning of paired label and value lists. Every known sound style and
 * video quality must survive a wrap then unwrap unchanged. Unknown or null input falls back to
 * STYLE_1 or QUALITY_HIGH. The one exception is SoundStyleValues.unwrap(null), which must throw
 * NullPointerException. SettingsHelper values saved under camera id "0" must not leak to id "1".
 */
package com.privenex.selfcamerashot.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.media.CamcorderProfile;

import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.media.SoundClips;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.selfcamerashot.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {

    @Test
    public void soundStylesWrapAndUnwrapWithStyle1ForAnythingElse() {
        for (SoundClips.SoundStyle style : SoundClips.SoundStyle.values()) {
            // Each SoundStyle value must come back as itself after being stored and read.
            assertEquals(style, SoundStyleValues.unwrap(SoundStyleValues.wrap(style)));
        }
        assertEquals(SoundStyleValues.STYLE_1, SoundStyleValues.wrap(null));
        // "9" names no style, so reading it falls back to STYLE_1.
        assertEquals(SoundClips.SoundStyle.STYLE_1, SoundStyleValues.unwrap("9"));
        // Here null is not mapped to a default, unlike VideoQualityValues.unwrap, which maps null
        // to QUALITY_HIGH.
        assertThrows(NullPointerException.class, () -> SoundStyleValues.unwrap(null));
    }

    @Test
    public void videoQualitiesWrapAndUnwrapWithHighForAnythingElse() {
        // These six qualities are the ones the string form knows; each must round-trip.
        for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_2160P}) {
            assertEquals(quality, VideoQualityValues.unwrap(VideoQualityValues.wrap(quality)));
        }
        assertEquals("4k", VideoQualityValues.wrap(CamcorderProfile.QUALITY_2160P));
        // QUALITY_CIF is not among the known six, so wrap stores the high constant instead.
        assertEquals(VideoQualityValues.QUALITY_HIGH, VideoQualityValues.wrap(CamcorderProfile.QUALITY_CIF));
        // An unknown string such as "8k" reads back as QUALITY_HIGH.
        assertEquals(CamcorderProfile.QUALITY_HIGH, VideoQualityValues.unwrap("8k"));
        assertEquals(CamcorderProfile.QUALITY_HIGH, VideoQualityValues.unwrap(null));
    }

    @Test
    public void cameraSettingsAreKeptPerCamera() {
        // SettingsHelper stores into the Robolectric application's preferences, so the values set
        // here are read back through the same helper.
        SettingsHelper settings = new SettingsHelper(RuntimeEnvironment.getApplication());
        settings.setVideoSize("0", new Size(1280, 720));
        settings.setVideoFlashMode("0", CameraCapabilities.FlashMode.TORCH);
        settings.setVideoFocusMode("0", CameraCapabilities.FocusMode.MACRO);
        assertEquals(new Size(1280, 720), settings.getVideoSize("0"));
        assertEquals(CameraCapabilities.FlashMode.TORCH, settings.getVideoFlashMode("0"));
        assertEquals(CameraCapabilities.FocusMode.MACRO, settings.getVideoFocusMode("0"));
        // Camera "1" was never set, so its size is null and both modes report UNSET rather than
        // camera "0"'s values.
        assertNull(settings.getVideoSize("1"));
        assertEquals(CameraCapabilities.FlashMode.UNSET, settings.getVideoFlashMode("1"));
        assertEquals(CameraCapabilities.FocusMode.UNSET, settings.getVideoFocusMode("1"));
    }

    @Test
    public void removingValuesRemovesTheirItemsFromBothLists() {
        // The lists are copied into ArrayLists because Arrays.asList gives a fixed-size list that
        // cannot remove items.
        List<String> labels = new ArrayList<>(Arrays.asList("Auto", "Macro", "Fixed"));
        List<String> values = new ArrayList<>(Arrays.asList("1", "5", "6"));
        // "5" matches Macro at index 1, so that pair goes from both lists. "9" matches no value
        // and is ignored without error.
        Util.RemoveItemsByValue(labels, values, Arrays.asList("5", "9"));
        assertEquals(Arrays.asList("Auto", "Fixed"), labels);
        assertEquals(Arrays.asList("1", "6"), values);
    }
}
