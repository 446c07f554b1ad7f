package com.privenex.selfcamerashot.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.selfcamerashot.App;

import java.util.Iterator;
import java.util.List;

/**
 * Display and list helpers.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Util {


    // Removes each of values from array, and the item at the same index from items: both passed
    // lists are changed.
    public static void RemoveItemsByValue(List<String> items, List<String> array, List<String> values){
        Iterator<String> it = array.iterator();
        while (it.hasNext()) {
            String value = it.next();
            if (values.contains(value)) {
                items.remove(array.indexOf(value));
                it.remove();
            }
        }
    }


    /**
     * Returns the app-usable size of the default display in pixels. This can be smaller than the
     * physical screen when system bars take space.
     */
    public static Size getDisplaySize(){
        Point point = new Point();
        WindowManager windowManager = ((WindowManager) App.getContext()
                .getSystemService(Context.WINDOW_SERVICE));
        windowManager
                .getDefaultDisplay().getSize(point);

        return new Size(point.x,point.y);
    }

    /**
     * Sets the activity's window to full screen brightness.
     */
    public static void boostBrightness(Activity activity){
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
    }

}
