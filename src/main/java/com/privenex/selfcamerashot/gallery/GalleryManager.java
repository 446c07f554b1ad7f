/*
 * Reads the app's videos from the media store with one query matching file paths against the album
 * names, and builds an entry per row with a content Uri made from the row's id.
 */
package com.privenex.selfcamerashot.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's albums from the media store.
 */
public class GalleryManager {

    public enum MediaType {
        Image,
        Video
    }

    public static class GalleryEntry {
        public final Uri uri;
        public final String path;
        public final MediaType type;

        public GalleryEntry(Uri uri, String path, MediaType type) {
            this.uri = uri;
            this.path = path;
            this.type = type;
        }
    }

    /**
     * The videos whose folder is one of the albums, newest first; empty when there are none or the
     * media store does not answer.
     */
    public static List<GalleryEntry> getVideos(Context context, String[] albums) {
        List<GalleryEntry> entries = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[albums.length];
        for (int i = 0; i < albums.length; i++) {
            // Builds "_data LIKE ? OR _data LIKE ? ..." with one term per album.
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Video.Media.DATA).append(" LIKE ?");
            // E.g. album "Cam" gives "%/Cam/%", which matches a folder of that name anywhere in
            // the path.
            args[i] = "%" + File.separator + albums[i] + File.separator + "%";
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                selection.toString(), args, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor == null) return entries;
        try {
            while (cursor.moveToNext()) {
                // The content Uri is the video collection's Uri with the row id appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                entries.add(new GalleryEntry(uri, cursor.getString(1), MediaType.Video));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return entries;
    }
}
