package com.obsatro.concord.settings;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.data.DtcDescriptionCache;
import com.obsatro.concord.data.DtcInfo;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Displays the list of stored DTC error codes of the car.
 */
public class ProfileCarHealthActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// decorate opening screen (animation)
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		// view associated with this activity
		setContentView(R.layout.activity_profile_car_health);

		// set headline bar
		createTitledActionBar(R.layout.ab_back_with_title, getString(R.string.headline_profile_car_health));

		// get stored DTC codes
		UserPrefs prefs = UserPrefs.getInstance();
		Set<String> dtcCodes = prefs.getCarHealth();

		//get list of unhealth items
		List<String> list = new ArrayList<>();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listview_carhealth_item);

		// With no stored codes the list stays empty and the background task gets an empty array.
		if (dtcCodes != null) {

			list.addAll(dtcCodes);
			// Sorted so the order is stable. The background task receives the same sorted order.
			Collections.sort(list);

			//phase 1: put these on the screen as plain codes
			for (String code : list) {
				DtcInfo info = new DtcInfo(code);

				adapter.add(buildErrorText(info));
			}
		}

		// back button closes the activity
		ActionBar actionBar = getActionBar();
		View actionBarView = actionBar.getCustomView();
		View back = actionBarView.findViewById(R.id.ab_back_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 'close'
				finish();
			}

		});

		// attach array adapter with DTC codes
		ListView listView = (ListView)findViewById(R.id.carhealth_listview);
		listView.setAdapter(adapter);

		View decorView = getWindow().getDecorView().getRootView();
		FontManager.applyFontToView(decorView);
		attachSwipeListener(decorView, false);

		//phase 2: fill in the descriptions in the background
		new AsyncTask<String, Object, List<String>>() {

			@Override
			protected List<String> doInBackground(String... params) {

				// get list of infos
				List<String> carHealthError = new ArrayList<>();

				// Runs off the main thread, so the description lookup does not block the screen.
				List<DtcInfo> infos = DtcDescriptionCache.getInstance().getDtcInfos(Arrays.asList(params));

				// visualize content with DTC code and description
				for (DtcInfo info: infos) {

					carHealthError.add(buildErrorText(info));
				}

				return carHealthError;
			}

			@Override
			protected void onPostExecute(List<String> carHealthError) {

				// replace contents
				adapter.clear();
				// Replaces every phase-one entry with the results in the order getDtcInfos()
				// returns them.
				adapter.addAll(carHealthError);

				adapter.notifyDataSetChanged();

				super.onPostExecute(carHealthError);
			}

		}
		.execute(list.toArray(new String[list.size()]));
	}

	@Override
	public void finish() {
		super.finish();

		// decorate closing screen (animation)
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Gives the label, ": " and the code, plus the description on a second line only when it
	 * differs from the code.
	 */
	private static String buildErrorText(DtcInfo info) {

		StringBuilder sb = new StringBuilder(App.getInstance().getString(R.string.dtc_errorcode))
				.append(": ")
				.append(info.code);

		if (!info.code.equals(info.description))
			sb.append("\n")
			  .append(info.description);

		return sb.toString();
	}
}
