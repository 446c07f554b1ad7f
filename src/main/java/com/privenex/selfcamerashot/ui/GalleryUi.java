/*
 * Lists the file names of the videos in the app's albums. The list is rebuilt from GalleryManager
 * each time the fragment starts and whenever a GalleryChangedEvent arrives. It is subscribed to
 * the event bus only between onStart and onStop, so the reload at the next start picks up changes
 * made while it was stopped.
 */
package com.privenex.selfcamerashot.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.FlavorConstants;
import com.privenex.selfcamerashot.events.GalleryChangedEvent;
import com.privenex.selfcamerashot.gallery.GalleryManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * The gallery screen: the videos of the app's albums by file name, kept up to date while shown.
 */
public class GalleryUi extends Fragment {

    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The light theme's dark text needs a light ground; the activity behind is black.
        listView.setBackgroundColor(Color.WHITE);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        reload();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, where the adapter and its list view may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryChanged(GalleryChangedEvent event) {
        reload();
    }

    private void reload() {
        // Clearing first makes a reload replace the entries instead of appending duplicates.
        mAdapter.clear();
        for (GalleryManager.GalleryEntry entry : GalleryManager.getVideos(getActivity(), FlavorConstants.ALBUME_NAMES)) {
            // Only the last path segment is shown; for example, a path ending in /VID_1.mp4 shows
            // VID_1.mp4.
            mAdapter.add(new File(entry.path).getName());
        }
    }
}
