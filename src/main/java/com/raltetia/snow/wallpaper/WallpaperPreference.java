/*
 * Shows the settings described by the wallpaper_settings resource and saves them under the named
 * preferences file.
 */
package com.raltetia.snow.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen; it stores into the SharedPreferences that
 * LiveWallpaperService reads and listens to.
 */
public class WallpaperPreference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource so that the preferences read and write
		// this file; the tests read the same name.
		getPreferenceManager().setSharedPreferencesName("com.raltetia.snow.wallpaper");
		addPreferencesFromResource(R.xml.wallpaper_settings);
	}
}
