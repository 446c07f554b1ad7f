/*
 * Records through the shutter button and follows the video from the recorder's settings to the
 * album file, the MediaStore row and the event that reports a gallery change. The test object
 * subscribes itself on the default EventBus to count GalleryChangedEvent posts. It unregisters in
 * finally, so it stays off the shared bus after the test even when an assert fails. The second
 * test calls the video plugin directly to check that a start is refused while a recording runs.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.provider.MediaStore;
import android.view.View;

import com.privenex.selfcamerashot.camera.modules.FlavoredModule;
import com.privenex.selfcamerashot.camera.plugins.IVideoPlugin;
import com.privenex.selfcamerashot.events.GalleryChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordTest extends AppTest {

    /**
     * Counts each GalleryChangedEvent delivered to onGalleryChanged; the loop expects one per
     * take.
     */
    private final AtomicInteger mGalleryChanges = new AtomicInteger();

    @Subscribe
    public void onGalleryChanged(GalleryChangedEvent event) {
        mGalleryChanges.incrementAndGet();
    }

    @Test
    public void shutterRecordsAVideoIntoTheAlbumAndTheMediaStore() throws Exception {
        start();
        EventBus.getDefault().register(this);
        try {
            // Two takes show that every take adds exactly one insert, one delete and one event,
            // not only the first.
            for (int take = 1; take <= 2; take++) {
                click(R.id.shutter_button);
                // Letting 100 ms pass on the main looper allows the recording to start before the
                // state is read.
                wait(100);
                assertEquals(FlavoredModule.STATE_CAPTURING, Host.moduleState(activity));
                assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer_panel).getVisibility());
                assertTrue(activity.findViewById(R.id.shutter_button).isActivated());
                // The recorder is private to the video plugin, which is private to the module, so
                // AppTest.field reads both by reflection.
                ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(field(Host.module(activity), "mVideoPlugin"), "mMediaRecorder"));
                assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
                // The front camera's sensor is turned 270 degrees; the default size is the largest.
                assertEquals(640, recorder.getVideoWidth());
                assertEquals(480, recorder.getVideoHeight());
                assertEquals(270, (int) field(field(Host.module(activity), "mVideoPlugin"), "mVideoRotation"));
                assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
                String path = recorder.getOutputPath();
                assertEquals(FlavorConstants.ALBUME_NAME, new File(path).getParentFile().getName());

                click(R.id.shutter_button);
                // The longer wait leaves time for the recording to stop, the media scan and the
                // MediaStore insert.
                wait(300);
                assertEquals(FlavoredModule.STATE_READY, Host.moduleState(activity));
                assertEquals(View.GONE, activity.findViewById(R.id.chronometer_panel).getVisibility());
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
                ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
                assertEquals(take, resolver.getInsertStatements().size());
                ContentValues values = resolver.getInsertStatements().get(take - 1).getContentValues();
                assertEquals(new File(path).getName(), values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
                assertEquals("Movies/" + FlavorConstants.ALBUME_NAME + "/", values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
                // The row holds 480 wide by 640 high, which is the recorder's 640 x 480 swapped,
                // because the sensor is turned a quarter.
                assertEquals(480, (int) values.getAsInteger(MediaStore.Video.Media.WIDTH));
                assertEquals(640, (int) values.getAsInteger(MediaStore.Video.Media.HEIGHT));
                assertTrue(values.containsKey(MediaStore.Video.Media.DURATION));
                assertEquals(take, mGalleryChanges.get());
                // No thumbnail can be made of the stand-in recorder's file: the entry is deleted.
                assertEquals(take, resolver.getDeleteStatements().size());
            }
            // Four tones over two takes, one for each press of the shutter; the first is a beep.
            assertEquals(4, ShadowToneGenerator.getPlayedTones().size());
            assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void recorderStartsOnlyFromItsReadyState() throws Exception {
        start();
        IVideoPlugin plugin = field(Host.module(activity), "mVideoPlugin");
        click(R.id.shutter_button);
        wait(100);
        assertTrue(plugin.isRecording());
        // A second start while recording returns false and leaves the recording running; once
        // stopRecording has run, a start succeeds again.
        assertFalse(plugin.startRecording());
        assertTrue(plugin.isRecording());
        plugin.stopRecording();
        assertFalse(plugin.isRecording());
        assertTrue(plugin.startRecording());
    }
}
