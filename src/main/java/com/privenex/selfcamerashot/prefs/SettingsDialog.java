/*
 * Full-screen settings dialog with four icon tabs (general, photo, video, remote), each backed by
 * a page of a ViewPager fed by MainPagerAdapter. Tab clicks move the pager, and pager swipes move
 * the tab selection. The fragment is retained across configuration changes, and a one-shot dismiss
 * listener fires on the next dismiss. Activity results are passed on to the page currently shown.
 * restart() closes the dialog and shows it again on the UI thread so each page is rebuilt.
 */
package com.privenex.selfcamerashot.prefs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.R;
import com.privenex.taflib.helpers.LocaleHelper;
import com.privenex.taflib.helpers.LogHelper;

public class SettingsDialog extends DialogFragment  {
    public static final String TAG = "SettingsDialog";
    ViewPager mViewPager;
    MainPagerAdapter mAdapter;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private Listener mListener;
    Handler mUiHandler;

    /**
     * Callback holder with a no-op default, so a caller overrides only what it needs.
     */
    public static class Listener {
        public void onRequireRestart(){}
    }

    /**
     * The listener is called at most once: onDismiss clears it after the first dismiss.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        mOnDismissListener = listener;

    }

    public void setListener(Listener listener){
        mListener = listener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the dialog and its handler alive when the activity is
        // recreated; onDestroyView relies on this flag.
        setRetainInstance(true);
        // The locale is applied before any view is inflated, so the tab pages load their strings
        // in the saved language.
        LocaleHelper.setLocale(App.getContext(), App.getSettings().getLanguage());
        // A no-argument Handler binds to the Looper of the calling thread; onCreate runs on the
        // main thread, so restart() posts to the UI thread.
        mUiHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_settings, null);

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The host activity must be an AppController, or this cast throws ClassCastException; the
        // adapter needs it to build the pages.
        AppController activity = (AppController) getActivity();

        Button closeBtn = rootView.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.dismiss();
            }
        });


        // Tabs
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // Tab positions go straight to setCurrentItem, so this order must match the adapter's page
        // order.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_settings_tab_general));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_settings_tab_photo));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_settings_tab_video));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_settings_tab_remote));


        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // ViewPager
        mViewPager = rootView.findViewById(R.id.pager);
        mAdapter = new MainPagerAdapter(activity, getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Swiping the pager updates the selected tab; together with the tab listener below, this
        // keeps the tabs and pages in step both ways.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Add event listener when a tab of the TabLayout is selected
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                 }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateDialog has already run at this point, so getDialog() returns the live dialog.
        Window window = getDialog().getWindow();
        window.getAttributes();

        // A transparent window background lets the layout's own background and rounded edges show
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must be requested before the dialog's content is set; without it a title bar
        // appears above the tabs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss(dialog);
            // Clearing the field makes the listener one-shot, so a later show and dismiss does not
            // call it again.
            mOnDismissListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, the teardown during a configuration change would otherwise send a
        // dismiss message and close the dialog. Clearing it keeps the dialog open across rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.log(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Only the page currently shown receives the result; results meant for other pages are
        // dropped.
        Fragment fragment = mAdapter.getItem(mViewPager.getCurrentItem());
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void restart() {
        // Posting delays the restart until the current callback returns, so a page can call
        // restart() from inside its own listener.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The FragmentManager is read before dismiss(), because after dismissing the
                // fragment may no longer be attached and could not show itself again.
                FragmentManager fm = getFragmentManager();
                SettingsDialog.this.dismiss();
                SettingsDialog.this.show(fm, TAG);
            }
        });
    }

}
