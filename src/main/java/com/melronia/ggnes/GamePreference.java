package com.melronia.ggnes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.papaya.social.R;

/**
 * Settings screen. Its "show_touch_area" checkbox is read by NesView.
 */
public class GamePreference extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
