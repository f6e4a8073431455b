/*
 * Abstract lite settings screen built on the tabbed base activity. It supplies labels backed by
 * the activity's store links, a description taken from string resources, and a settings tab
 * fragment. The fragment inflates the lite settings layout and binds one checkbox to the
 * "play_bird_sounds" boolean in the "skyatdawn_settings" shared preferences. It reads the value
 * once when the view is created and writes each change back.
 */
package com.jalsavel.nightsky.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalsavel.nightsky.SkyLabelProvider;
import com.jalsavel.nightsky.base.AppResources.IdResources;
import com.jalsavel.nightsky.base.AppResources.LayoutResources;
import com.jalsavel.nightsky.base.AppResources.StringResources;
import com.jalsavel.skyatdawnlw.common.LabelProvider;
import com.jalsavel.skyatdawnlw.common.activity.BaseTabbedLiteSettingsActivity;

public abstract class LiteSettingsActivity extends BaseTabbedLiteSettingsActivity {

	@Override
	protected LabelProvider getLabelProvider() {
		// A new provider is built on every call, wrapping whatever getStoreLinks returns at that
		// moment.
		return new SkyLabelProvider(getStoreLinks());
	}
	
	@Override
	protected Fragment createSettingsFragment() {
		return new LiteSettingsFragment();
	}
	
	@Override
	protected String getDescriptionHtml() {
		return getString(StringResources.full_desc);
	}
	

	public static class LiteSettingsFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(LayoutResources.tab_litesettings, container, false);

			setupSoundCheckbox(view);
			
			return view;
		}
		
		private void setupSoundCheckbox(View root) {
			final Context appContext = getActivity().getApplicationContext();
			// This file name matches the one WallpaperService.getPreferencesName returns, and the
			// default of false leaves the box unticked until the user changes it.
			final SharedPreferences prefs = appContext.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE);
			final CheckBox checkbox = (CheckBox) root.findViewById(IdResources.free_feature_sounds);
			checkbox.setChecked(prefs.getBoolean("play_bird_sounds", false));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// commit writes the change before returning, so the stored flag already
					// matches the checkbox when the listener finishes.
					prefs.edit().putBoolean("play_bird_sounds", isChecked).commit();
				}
			});
		}
	}
}
