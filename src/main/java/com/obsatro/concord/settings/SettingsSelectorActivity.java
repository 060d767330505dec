/*
 * Shows a list of strings passed in the starting Intent, with one marked as selected, and returns
 * the tapped string to the caller. The caller supplies the "title", "settings" and
 * "selected_setting" extras. The choice comes back in the "data" extra with RESULT_OK, while
 * leaving through the back button or a swipe finishes without setting any result.
 */
package com.obsatro.concord.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obsatro.concord.R;
import com.obsatro.concord.adapter.SelectorListAdapter;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.prefs.FontManager;

import java.util.ArrayList;

public class SettingsSelectorActivity extends BaseActivity implements OnItemClickListener {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		setContentView(R.layout.settings_activity_data_selector);
		createBackActionBar(getIntent().getStringExtra("title"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		ArrayList<String> data = getIntent().getStringArrayListExtra("settings");
		String selected = getIntent().getStringExtra("selected_setting");

		listView = (ListView) findViewById(R.id.settings_selector);

		listView.setAdapter(new SelectorListAdapter(this, data, selected, true));
		listView.setOnItemClickListener(this);

		View rootView = getWindow().getDecorView().getRootView();
		attachSwipeListener(rootView,true);
		FontManager.applyFontToView(rootView);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v1, int postion, long id)
	{
		SelectorListAdapter adapter = (SelectorListAdapter) listView.getAdapter();
		// The item is read from the adapter at the tapped position, so it is one of the strings
		// from the "settings" extra.
		String item = adapter.getItem(postion);

		Intent intent = new Intent();
		intent.putExtra("data",item);
		// The result has to be set before finish() for the caller's onActivityResult to receive
		// it.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}	
}
