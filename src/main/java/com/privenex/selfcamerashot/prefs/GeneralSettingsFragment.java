/*
 * Shows the shutter sound styles as radio buttons, checks the stored one and stores a new one
 * whenever the user checks another. The two arrays are parallel: the button at index i stands for
 * the style value at index i.
 */
package com.privenex.selfcamerashot.prefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.privenex.selfcamerashot.App;
import com.privenex.selfcamerashot.R;

/**
 * General settings page: the shutter's sound style.
 */
public class GeneralSettingsFragment extends Fragment {

    /**
     * Must keep the same order and length as SOUND_STYLES.
     */
    private static final int[] SOUND_STYLE_BUTTONS = {
            R.id.radio_sound_style_1, R.id.radio_sound_style_2, R.id.radio_sound_style_3};
    private static final String[] SOUND_STYLES = {
            SoundStyleValues.STYLE_1, SoundStyleValues.STYLE_2, SoundStyleValues.STYLE_3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_general, container, false);
        RadioGroup soundStyles = rootView.findViewById(R.id.sound_styles);
        String stored = App.getSettings().getSoundStyle();
        for (int i = 0; i < SOUND_STYLES.length; i++) {
            // A stored value matching no entry leaves every button unchecked.
            if (SOUND_STYLES[i].equals(stored)) soundStyles.check(SOUND_STYLE_BUTTONS[i]);
        }
        // The listener is set after the initial check, so showing the stored style does not write
        // it back.
        soundStyles.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SOUND_STYLE_BUTTONS.length; i++) {
                    if (SOUND_STYLE_BUTTONS[i] == checkedId) App.getSettings().setSoundStyle(SOUND_STYLES[i]);
                }
            }
        });
        return rootView;
    }
}
