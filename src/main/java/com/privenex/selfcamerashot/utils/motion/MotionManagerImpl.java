/*
 * Implements MotionManager by holding the given context; it reads no sensors itself.
 */
package com.privenex.selfcamerashot.utils.motion;

import android.content.Context;

public class MotionManagerImpl implements MotionManager {

    private final Context mContext;

    public MotionManagerImpl(Context context) {
        mContext = context;
    }
}
