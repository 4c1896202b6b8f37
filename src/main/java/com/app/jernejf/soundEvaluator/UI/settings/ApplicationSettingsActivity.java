package com.app.jernejf.soundEvaluator.UI.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.app.jernejf.soundEvaluator.R;

/**
 * Settings screen: shuffle, visualizer mode and YouTube search. They are kept in the default
 * shared preferences, which MainActivity reads back when this screen returns.
 */
public class ApplicationSettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
