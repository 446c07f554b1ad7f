// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GraphicsHelper {
    /** Returns a new bitmap with src drawn at (size, size) over a shadow; src is not recycled. */
    public static Bitmap addShadow(Bitmap src, int size, int dx, int dy, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w + 2 * size, h + 2 * size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if (size > 0) {
            paint.setShadowLayer(size, dx, dy, color);
        }
        canvas.drawRect(size, size, size + w, size + h, paint);
        canvas.drawBitmap(src, size, size, null);
        return out;
    }
}
