/*
 * Options screen: the preferences that the game reads ("multitouch", read by TouchManager) and an
 * entry that shows the what's-new dialog on demand.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.controls.WhatsNewDialog;

public final class options extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);
		findPreference("whatsnew").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new WhatsNewDialog(options.this).show(true);
				return true;
			}
		});
	}
}
