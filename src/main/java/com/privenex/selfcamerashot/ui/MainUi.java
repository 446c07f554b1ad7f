/*
 * Hosts the camera module and the gallery as child fragments in one container and switches between
 * them. Both are created in onCreate and added in onViewCreated, where the gallery is detached at
 * once, so the camera is shown first. mCurrentUi records which one is attached. A switch detaches
 * the other fragment and attaches the wanted one in a single transaction.
 */
package com.privenex.selfcamerashot.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.R;
import com.privenex.selfcamerashot.camera.CameraUi;
import com.privenex.selfcamerashot.camera1.VideoModuleLegacy;

/**
 * The main screen: shows the camera module or the gallery, one at a time. The hidden one is
 * detached, so the camera is closed while the gallery shows.
 */
public class MainUi extends Fragment implements AppUi {
    public static final String TAG = "MainUi";

    private VideoModuleLegacy mCameraUi;
    private GalleryUi mGalleryUi;
    private Fragment mCurrentUi;

    public static MainUi newInstance() {
        return new MainUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraUi = new VideoModuleLegacy();
        mGalleryUi = new GalleryUi();
        // Matches the first transaction in onViewCreated, where only the camera stays attached.
        mCurrentUi = mCameraUi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_ui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adding both up front means later switches only need detach and attach. Detaching the
        // gallery in the same commit leaves only the camera's view in the container.
        getChildFragmentManager().beginTransaction()
                .add(R.id.ui_container, mCameraUi)
                .add(R.id.ui_container, mGalleryUi)
                .detach(mGalleryUi)
                .commit();
    }

    @Override
    public Fragment getCurrentUi() {
        return mCurrentUi;
    }

    @Override
    public CameraUi getCameraUi() {
        return mCameraUi;
    }

    @Override
    public Fragment getGalleryUi() {
        return mGalleryUi;
    }

    @Override
    public void showCameraUi() {
        show(mCameraUi, mGalleryUi);
    }

    @Override
    public void showGalleryUi() {
        show(mGalleryUi, mCameraUi);
    }

    private void show(Fragment shown, Fragment hidden) {
        // Asking for the screen already shown does nothing, so no redundant transaction is
        // committed.
        if (mCurrentUi == shown) return;
        mCurrentUi = shown;
        getChildFragmentManager().beginTransaction().detach(hidden).attach(shown).commit();
    }
}
