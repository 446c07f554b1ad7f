/*
 * Checks moving between the camera and the gallery, and what the back key does on each screen.
 * Opening the gallery makes the camera unavailable, and the gallery lists only MediaStore videos
 * from the app's two album folders. Back returns to the camera and its preview. On the camera
 * screen, back first shows the rate dialog and closes the activity only once that dialog has been
 * answered.
 */
package com.privenex.selfcamerashot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.privenex.taflib.ui.RateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GalleryAndBackTest extends AppTest {

    /**
     * Inserts a MediaStore row only, with no file, so the gallery counts rows by their Movies
     * folder.
     */
    private void addVideo(String folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + folder + "/");
        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private ListView galleryList() {
        return (ListView) activity.getAppUi().getGalleryUi().getView();
    }

    @Test
    public void galleryListsTheAlbumsVideosAndBackReturnsToTheCamera() {
        start();
        click(R.id.gallery_button);
        assertEquals(activity.getAppUi().getGalleryUi(), activity.getAppUi().getCurrentUi());
        assertFalse(activity.getCameraController().isAvailable());
        assertEquals(0, galleryList().getCount());

        addVideo(FlavorConstants.ALBUME_NAME, "VID_1.mp4");
        addVideo(FlavorConstants.ALBUME_NAME_LEGACY, "VID_2.mp4");
        addVideo("Other", "VID_3.mp4");
        // The notify reaches the observer the activity keeps on the video URI, which makes the
        // list reload.
        activity.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        Host.settle(activity);
        // Of the three rows, the two in the album folders are listed and the one in "Other" is
        // not.
        assertEquals(2, galleryList().getCount());

        activity.onBackPressed();
        Host.settle(activity);
        assertEquals(activity.getAppUi().getCameraUi(), activity.getAppUi().getCurrentUi());
        assertTrue(shadowOf(camera()).isPreviewing());

        // After a recording the thumbnail stands in for the gallery button and opens it too.
        View thumbnail = activity.findViewById(R.id.thumbnail);
        thumbnail.setVisibility(View.VISIBLE);
        // Swapping the visibility by hand puts the screen in its after-recording state without
        // making a recording.
        activity.findViewById(R.id.gallery_button).setVisibility(View.GONE);
        thumbnail.performClick();
        Host.settle(activity);
        assertEquals(activity.getAppUi().getGalleryUi(), activity.getAppUi().getCurrentUi());
        // Opening the gallery hides the thumbnail again.
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void backOnTheCameraAsksForARatingOnceThenCloses() {
        start();
        activity.onBackPressed();
        Host.settle(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for this package; afterwards RateDialog can no
        // longer be shown, so the next back finishes the activity.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(new RateDialog().canBeShown());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
