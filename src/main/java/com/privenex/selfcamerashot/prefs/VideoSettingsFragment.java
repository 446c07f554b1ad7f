/*
 * Video tab of the settings dialog, built as three controls: a video size spinner, a focus mode
 * spinner and record-audio radio buttons. onCreate takes the camera's capabilities and id from the
 * host AppController. Each control reads the current value from App.getSettings() and writes back
 * on change, keyed by the camera id where the setting is per camera. When no camera controller or
 * capabilities are available, both spinners are left unset and only the audio setting works.
 */
package com.privenex.selfcamerashot.prefs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.AppController;
import com.privenex.selfcamerashot.R;
import com.privenex.selfcamerashot.camera.CamUtil;
import com.privenex.selfcamerashot.camera.CameraCapabilities;
import com.privenex.selfcamerashot.camera.ICameraController;
import com.privenex.selfcamerashot.utils.Size;
import com.privenex.selfcamerashot.utils.Util;
import com.privenex.taflib.helpers.LangHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VideoSettingsFragment extends Fragment {
    public static String TAG = "VideoSettingsFragment";
    Context mContext;
    ICameraController mCameraController;
    CameraCapabilities mCameraCapabilities;
    private String mCamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The host must be an AppController. A null controller leaves mCameraCapabilities and
        // mCamId null, and the setup methods check for that.
        ICameraController camController = ((AppController) getActivity()).getCameraController();



        if(camController != null) {
            mCameraController = camController;
            mCameraCapabilities = mCameraController.getCamCapabilities();
            if(mCameraCapabilities != null) {
                mCamId = mCameraCapabilities.getCameraId();

            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings_video, container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        setupVideoQualityList(rootView);
        setupFocusModeList(rootView);
        setupRecordAudioSetting(rootView);
    }


    /**
     * Spinner positions index into sizeValues, so the labels must be built from the list after
     * sorting.
     */
    private void setupVideoQualityList(View rootView) {
        if(mCameraCapabilities == null) return;

        AppCompatSpinner spinnerView = rootView.findViewById(R.id.video_qualities);
        TextView spinnerLabel = rootView.findViewById(R.id.video_quality_label);


        final List<Size> sizeValues  = mCameraCapabilities.getSupportedVideoSizes();
        // The list is sorted in place with CamUtil.SizeDescComparator before the labels are made,
        // so label i always describes sizeValues.get(i).
        Collections.sort(sizeValues, new CamUtil.SizeDescComparator());

        List<String> sizeLabels = makeLabels(sizeValues);

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(App.getContext(), R.layout.spinner_item, sizeLabels);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerView.setAdapter (spinnerArrayAdapter);

        // Size lookup relies on Size.equals to find the saved size among the supported ones.
        int index = sizeValues.indexOf(App.getSettings().getVideoSize(mCamId));
        spinnerView.setSelection(index);


        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

                Size pictureSize = sizeValues.get(i);
                // Setting the selection also triggers this callback. The equality check keeps that
                // first call, and any reselection, from writing the same value again.
                if(!pictureSize.equals(App.getSettings().getVideoSize(mCamId))){
                    App.getSettings().setVideoSize(mCamId, pictureSize);
                }
            }

            @Override
            public void onNothingSelected(AdapterView parentView) {}

        });
    }

    /**
     * Returns one label per size, in the same order. For example, 1920 by 1080 becomes "1920  x
     * 1080".
     */
    private List<String> makeLabels(List<Size> sizes) {

        List<String> labels = new ArrayList<String>();
        DecimalFormat dec = new DecimalFormat("0.0");

        for (int i = 0; i < sizes.size(); i++) {
            Size size = sizes.get(i);
            float ratio = size.width() * size.height() / 1.024E06F;
            if (ratio > 4) {
                Math.round(ratio);
            }


            String label = size.width() + "  x " + size.height();
            labels.add(label);
        }
        return labels;
    }

    private void setupRecordAudioSetting(View rootView) {
        final RadioButton enableBtn = rootView.findViewById(R.id.radio_record_audio_on);
        final RadioButton disableBtn = rootView.findViewById(R.id.radio_record_audio_off);

        // Exactly one button starts checked, matching the stored flag.
        if(App.getSettings().getRecordAudio())
            enableBtn.setChecked(true);
        else
            disableBtn.setChecked(true);

        enableBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener acts only when its own button becomes checked, so the unchecked
                // event of the other button writes nothing.
                if(isChecked){
                    App.getSettings().setRecordAudio(true);
                }
            }
        } );
        disableBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    App.getSettings().setRecordAudio(false);
                }
            }
        } );
    }

    /**
     * Spinner positions index into values, which stays parallel to labels after filtering.
     */
    private void setupFocusModeList(View rootView) {
        if(mCameraCapabilities == null ) return;

        AppCompatSpinner spinnerView = rootView.findViewById(R.id.focus_modes);
        TextView spinnerLabel = rootView.findViewById(R.id.focus_modes_label);

        // With no supported focus modes, both the spinner and its label are hidden rather than
        // shown empty.
        if(mCameraCapabilities.getSupportedFocusModes().isEmpty()){
            spinnerView.setVisibility(View.GONE);
            spinnerLabel.setVisibility(View.GONE);
            return;
        }



        // The arrays are copied into LinkedLists because Arrays.asList returns a fixed-size list,
        // and the removal below would throw UnsupportedOperationException.
        final LinkedList<String> labels   = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.focusModeLabels)));
        final List<String> values  = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.focusModeValues)));

        ArrayList<String> unsupportedEntries = new ArrayList<>();
        for(String entry : values){
            // Resource values are integer codes held as strings. An entry that parses to no
            // FocusMode counts as unsupported, just like one the camera lacks.
            CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.parse(LangHelper.toInt(entry));
            if(focusMode != null && mCameraCapabilities.supports(focusMode)){
                continue;
            }

            // not supported or not found, remove it from both arrays
            unsupportedEntries.add(entry);
        }
        Util.RemoveItemsByValue(labels, values, unsupportedEntries);


        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(App.getContext(), R.layout.spinner_item, labels);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerView.setAdapter (spinnerArrayAdapter);

        // Values are strings, so the saved mode's int code is turned into text before lookup. For
        // example, code 3 is looked up as "3".
        int index = values.indexOf(""+App.getSettings().getVideoFocusMode(mCamId).getValue());
        spinnerView.setSelection(index);




        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

                // The position maps back through values to an int code, then to a FocusMode that
                // is stored for this camera.
                CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.parse(LangHelper.toInt(values.get(i)));
                App.getSettings().setVideoFocusMode(mCamId, focusMode);
             }

            @Override
            public void onNothingSelected(AdapterView parentView) {}

        });
    }

}
