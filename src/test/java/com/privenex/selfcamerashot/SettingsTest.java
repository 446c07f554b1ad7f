/*
 * Opens the settings dialog from the main menu and checks that its choices are stored and then
 * used by the recorder, the camera screen and the sound player. openSettings and closeSettings
 * wrap each visit: the first finds the shown SettingsDialog by its tag, the second presses close
 * and checks that the fragment is gone. Choices are made in the dialog's own views, then checked
 * in App.getSettings and in what the next recording or shutter press does.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privenex.selfcamerashot.media.SoundClips;
import com.privenex.selfcamerashot.prefs.SettingsDialog;
import com.privenex.selfcamerashot.utils.Size;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

public class SettingsTest extends AppTest {

    private View openSettings() {
        ((ViewGroup) activity.findViewById(R.id.main_menu)).getChildAt(1).performClick();
        Host.settle(activity);
        SettingsDialog dialog = (SettingsDialog) activity.getSupportFragmentManager().findFragmentByTag(SettingsDialog.TAG);
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private void closeSettings(View settings) {
        settings.findViewById(R.id.close).performClick();
        Host.settle(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsDialog.TAG));
    }

    @Test
    public void videoPageChoicesAreUsedByTheNextRecording() throws Exception {
        start();
        View settings = openSettings();
        TabLayout tabs = settings.findViewById(R.id.tab_layout);
        ViewPager pager = settings.findViewById(R.id.pager);
        // The dialog has four pages, and selection is checked both ways, pager to tabs and tabs to
        // pager, so the two stay in step.
        assertEquals(4, tabs.getTabCount());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        Host.settle(activity);
        assertEquals(2, pager.getCurrentItem());

        Spinner sizes = settings.findViewById(R.id.video_qualities);
        // Two sizes are offered, with the larger one first and selected by default.
        assertEquals(2, sizes.getCount());
        assertEquals("640  x 480", sizes.getItemAtPosition(0));
        assertEquals(0, sizes.getSelectedItemPosition());
        // The stand-in camera focuses only in auto: the other modes are not offered.
        Spinner focusModes = settings.findViewById(R.id.focus_modes);
        assertEquals(1, focusModes.getCount());
        assertEquals("Auto", focusModes.getItemAtPosition(0));

        // Item 1 is 320 x 240; this choice and audio off are saved straight away, before the
        // dialog closes.
        sizes.setSelection(1);
        settings.findViewById(R.id.radio_record_audio_off).performClick();
        Host.settle(activity);
        assertEquals(new Size(320, 240), App.getSettings().getVideoSize("1"));
        assertFalse(App.getSettings().getRecordAudio());
        closeSettings(settings);

        click(R.id.shutter_button);
        wait(100);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(field(Host.module(activity), "mVideoPlugin"), "mMediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(320, recorder.getVideoWidth());
        assertEquals(240, recorder.getVideoHeight());
        // With audio off, the recorder gets no AAC audio encoder.
        assertNotEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
    }

    @Test
    public void aCameraWithoutFlashStillOffersItsFocusModes() {
        start();
        Camera.Parameters params = camera().getParameters();
        // Leaving only off in the flash list gives a camera without flash; pause and resume then
        // reopen the camera.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        camera().setParameters(params);
        controller.pause().resume();
        Host.settle(activity);
        View settings = openSettings();
        ((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(2);
        Host.settle(activity);
        Spinner focusModes = settings.findViewById(R.id.focus_modes);
        // Page 2 must still show the focus modes when the camera has no flash.
        assertEquals(View.VISIBLE, focusModes.getVisibility());
        assertEquals("Auto", focusModes.getItemAtPosition(0));
    }

    @Test
    public void newSoundStyleGetsANewPlayerThatTheShutterPlays() {
        start();
        SoundClips.Player first = activity.getSoundManager();
        View settings = openSettings();
        settings.findViewById(R.id.radio_sound_style_2).performClick();
        Host.settle(activity);
        // Choosing a new sound style replaces the player object instead of changing the old one.
        assertNotSame(first, activity.getSoundManager());
        closeSettings(settings);

        click(R.id.shutter_button);
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        // The last tone comes from the new player, TONE_PROP_ACK, where RecordTest's first tone is
        // TONE_PROP_BEEP.
        assertEquals(ToneGenerator.TONE_PROP_ACK, tones.get(tones.size() - 1).type());
    }
}
