/*
 * Checks, under Robolectric, how GalleryController names and places new video files and what it
 * hands to the MediaStore. Each test builds a controller on the Robolectric application with a
 * null second argument and calls setup() before asking for any path. The first test checks the
 * file name pattern, that each path is unique, and the parent folder. The second test inserts one
 * video twice, once with a location and once without. It then reads back the insert statements
 * that the shadow ContentResolver records, in call order.
 */
package com.privenex.selfcamerashot.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.location.Location;
import android.os.Environment;
import android.provider.MediaStore;

import com.privenex.selfcamerashot.FlavorConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryControllerTest {

    @Test
    public void newVideosGoIntoTheAlbumFolderNamedByTimeEachInItsOwnFile() {
        GalleryController gallery = new GalleryController(RuntimeEnvironment.getApplication(), null);
        gallery.setup();
        File file = new File(gallery.createVideoPath());
        // The name must be VID_, eight digits, an underscore, nine digits, then .mp4, with nothing
        // before or after.
        assertTrue(file.getName().matches("VID_\\d{8}_\\d{9}\\.mp4"));
        // A second call made straight after the first must still give a different path, so
        // back-to-back recordings never share a file.
        assertNotEquals(file.getPath(), gallery.createVideoPath());
        // The parent must be exactly the album-named folder inside the public Movies directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                FlavorConstants.ALBUME_NAME), file.getParentFile());
        // The folder must already exist on disk after setup() and createVideoPath(), before
        // anything is written into it.
        assertTrue(file.getParentFile().isDirectory());
    }

    @Test
    public void mediaStoreGetsTheVideosValuesAndItsLocationOnlyWhenKnown() {
        GalleryController gallery = new GalleryController(RuntimeEnvironment.getApplication(), null);
        gallery.setup();
        File file = new File(gallery.createVideoPath());
        Location location = new Location("gps");
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        // The insert with a location comes first, so it is statement 0 and the insert without one
        // is statement 1.
        gallery.addVideoFileToMediaStore(file, 480, 640, 3000, location);
        gallery.addVideoFileToMediaStore(file, 480, 640, 3000, null);

        ContentValues withLocation = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getName(), withLocation.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("video/mp4", withLocation.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(480, (int) withLocation.getAsInteger(MediaStore.Video.Media.WIDTH));
        assertEquals(640, (int) withLocation.getAsInteger(MediaStore.Video.Media.HEIGHT));
        assertEquals(3000L, (long) withLocation.getAsLong(MediaStore.Video.Media.DURATION));
        // A delta of 0 works because 1.5 and 2.5 are exact in a double.
        assertEquals(1.5, withLocation.getAsDouble(MediaStore.Video.Media.LATITUDE), 0);
        assertEquals(2.5, withLocation.getAsDouble(MediaStore.Video.Media.LONGITUDE), 0);
        ContentValues without = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(1).getContentValues();
        // A null location must leave the latitude key out entirely, not store it with a null
        // value.
        assertFalse(without.containsKey(MediaStore.Video.Media.LATITUDE));
    }
}
