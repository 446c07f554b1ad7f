/*
 * Gives new videos a time-named path in the app's album under the public Movies folder, and after
 * recording adds the file to the media store with its folder, size, duration, dimensions and, if
 * given, location. setup must run before createVideoPath, which reads the album folder. While
 * observing, any change under the external video URI, children included, posts a
 * GalleryChangedEvent on the default EventBus; startObservingGallery and release each do nothing
 * when already in the wanted state, so repeated calls register at most one observer.
 */
package com.privenex.selfcamerashot.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.FlavorConstants;
import com.privenex.selfcamerashot.events.GalleryChangedEvent;
import com.privenex.taflib.helpers.LogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where new videos go, and the app's side of the media store: adding and deleting entries, and
 * telling the app when the store's videos change.
 */
public class GalleryController {
    public static String TAG = "GalleryController";

    private final Context mContext;
    private final AppController mAppController;
    private File mAlbumDir;
    private ContentObserver mObserver;
    /**
     * Static, so later names hold across instances within the process.
     */
    private static long sLastVideoTime;

    public GalleryController(Context context, AppController appController) {
        mContext = context;
        mAppController = appController;
    }

    /**
     * Takes the album folder in the public movies folder.
     */
    public void setup() {
        mAlbumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                FlavorConstants.ALBUME_NAME);
    }

    public void startObservingGallery() {
        if (mObserver != null) return;
        // The main looper's handler makes onChange, and so the event's post, run on the main
        // thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                EventBus.getDefault().post(new GalleryChangedEvent());
            }
        };
        // true also reports changes to single videos' child URIs.
        mContext.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void release() {
        if (mObserver == null) return;
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        mObserver = null;
    }

    /**
     * A new file name in the album, named by the time to the millisecond: VID_yyyyMMdd_HHmmssSSS.mp4.
     * Each call takes a later millisecond than the one before, so no two takes share a file.
     */
    public String createVideoPath() {
        // A folder that can't be made is only logged; the path is still returned.
        if (!mAlbumDir.exists() && !mAlbumDir.mkdirs()) {
            LogHelper.log(TAG, "Could not create " + mAlbumDir);
        }
        // Two calls in the same millisecond t give t and t + 1, ending in SSS values one apart; a
        // clock that goes back still yields a later time.
        sLastVideoTime = Math.max(System.currentTimeMillis(), sLastVideoTime + 1);
        // Locale.US keeps the digits ASCII whatever the device language.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(sLastVideoTime)) + ".mp4";
        return new File(mAlbumDir, name).getPath();
    }

    public Uri addVideoFileToMediaStore(File file, int width, int height, long duration, Location location) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        // Title drops the extension, e.g. VID_1.mp4 gives VID_1; dot > 0 keeps a name starting
        // with its only dot, such as ".mp4", whole.
        values.put(MediaStore.Video.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        // From Android 10 on the media store takes the folder, not the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the parent folder's name is used, e.g. Movies/<album>/, so the entry matches
            // only a file lying directly in a folder under Movies.
            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + File.separator + file.getParentFile().getName() + File.separator);
        } else {
            values.put(MediaStore.Video.Media.DATA, file.getPath());
        }
        // File.length gives 0 for a file that doesn't exist.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
        if (location != null) {
            values.put(MediaStore.Video.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Video.Media.LONGITUDE, location.getLongitude());
        }
        try {
            // A failed insert is logged and gives null, so callers must handle a null Uri.
            return mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            LogHelper.logx(TAG, e);
            return null;
        }
    }

    /**
     * Removes the entry from the media store and its file.
     */
    public void deleteImage(GalleryManager.GalleryEntry entry) {
        // The two steps are independent: an entry without a uri still has its file deleted, and a
        // failed file delete is only logged.
        if (entry.uri != null) mContext.getContentResolver().delete(entry.uri, null, null);
        if (entry.path != null && !new File(entry.path).delete()) {
            LogHelper.log(TAG, "Could not delete " + entry.path);
        }
    }
}
