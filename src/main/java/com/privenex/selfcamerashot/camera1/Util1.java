package com.privenex.selfcamerashot.camera1;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.utils.Size;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the Camera1 code path.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Util1 {


    // Works on copies of the lists; the passed lists are left unchanged.
    public static void RemoveItemsByValue(List<String> items, List<String> array, List<String> values){
        List<String> tempArray = new ArrayList<String>(items);
        List<String> tempValues = new ArrayList<String>(array);
        Iterator<String> it = tempValues.iterator();
        while (it.hasNext()) {
            String value = it.next();
            if (values.contains(value)) {
                tempArray.remove(tempValues.indexOf(value));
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

}
