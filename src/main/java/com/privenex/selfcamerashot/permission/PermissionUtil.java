/*
 * Lists the runtime permissions the camera screen needs and checks whether all of a list are
 * granted. The storage part is picked by SDK level once, when the class loads.
 */
package com.privenex.selfcamerashot.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * API 33 and later ask for one media permission, and older levels for the two external storage
     * ones, so MAIN_PERMISSIONS has three or four entries.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * What the camera screen needs: camera, microphone and storage.
     */
    public static final String[] MAIN_PERMISSIONS = concat(
            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, STORAGE_PERMISSIONS);

    /**
     * Returns false at the first denied permission; an empty array gives true.
     */
    public static boolean hasPermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
