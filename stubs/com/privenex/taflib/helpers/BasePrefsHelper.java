// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

public class BasePrefsHelper {
    public interface PrefsListener {
        void onPrefChanged(String key);
    }

    private final Context mContext;
    protected final SharedPreferences mPrefs;
    private final CopyOnWriteArrayList<PrefsListener> mListeners = new CopyOnWriteArrayList<>();
    // SharedPreferences keeps its change listeners weakly, so this one must live in a field.
    private final SharedPreferences.OnSharedPreferenceChangeListener mChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    for (PrefsListener l : mListeners) {
                        l.onPrefChanged(key);
                    }
                }
            };

    public BasePrefsHelper(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mPrefs = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(mChangeListener);
    }

    public void addPrefsListener(PrefsListener l) {
        if (l != null) {
            mListeners.addIfAbsent(l);
        }
    }

    public void removePrefsListener(PrefsListener l) {
        mListeners.remove(l);
    }

    protected String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    protected void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    protected int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    protected void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
