/*
 * Shows every badge held by the app's badge manager as a tappable list, with the selected badge's
 * value, title, type label and large image in a top area. populate() rebuilds the whole screen
 * from the manager's badge array; it runs on each resume and whenever a Distance event arrives,
 * which the manager posts after a badge is earned. Tapping a list item only changes selectedIndex
 * and repopulates. The share button first asks for storage permission, and the permission result
 * is passed on to PermissionHelper.
 */
package com.obsatro.concord.badges;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.event.Distance;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ShareHelper;
import com.obsatro.concord.prefs.UnitSystem;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.Subscribe;

public class BadgesActivity extends BaseActivity {

	/**
	 * Set only at the end of onCreate, so populate() never runs before the view fields below are
	 * bound.
	 */
	private boolean ready = false;
	
	/**
	 * Index into the manager's badge array; starting at 0 makes the first badge selected on open.
	 */
	private int selectedIndex = 0;
	
	// UI
	private ImageView bigImage;
	private ImageView shareButton;
	private LinearLayout listContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		setContentView(R.layout.activity_badges);

		// setup vars
		bigImage = (ImageView) findViewById(R.id.badget_big_image);
		listContent = (LinearLayout) findViewById(R.id.badget_list_content);
		shareButton = (ImageView) findViewById(R.id.badge_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PermissionHelper.requestStoragePermission(BadgesActivity.this);
			}
		});

		// setup
		createBackRightActionBar(getString(R.string.headline_bagets), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View decorView = BadgesActivity.this.getWindow().getDecorView();
		View rootView = decorView.getRootView();
		FontManager.applyFontToView(rootView);
		attachSwipeListener(rootView,false);

		ready = true;
	}

	@Override
	protected void onResume() {
		if (ready) {
			// Rebuilding on every resume picks up badge states that changed while this screen was
			// hidden.
			populate();
		}
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
	}

	@SuppressLint("InlinedApi")
	final void shareSelected() {
		
		ShareHelper.shareBadge(this, App.getInstance().badgeManager.badges[selectedIndex]);
	}

	// ---------- event bus handler ---------

	@Subscribe
	public void onEvent(Distance arg) {
		if (ready) {
			// Event handlers may run off the main thread, so view changes are posted to the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					populate();
				}
			});
		}
	}

	// ---------- UI ---------

	private void populate() {
		// The list is cleared first because each call inflates a full new set of items; without
		// it, items would pile up.
		listContent.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();

		BadgeManagerCore bm = App.getInstance().badgeManager;
		for (int i = 0; i < bm.badges.length; i++) {
			// Copied into a final local so each click listener keeps its own position.
			final int index = i;
			Badge badge = bm.badges[i];

			// include_badget_list_item
			FrameLayout item = (FrameLayout) inflater.inflate(R.layout.include_badget_list_item, null, false);
			ImageView image = (ImageView) item.findViewById(R.id.badget_image);

			// set image
			image.setImageResource( badge.getDrawableId(false) );

			// set bg
			item.setBackgroundColor(getResources().getColor(R.color.badget_list_bg_selected));

			// set star
			View star = item.findViewById(R.id.badget_star);
			star.setVisibility(badge.isNew ? View.VISIBLE : View.INVISIBLE);

			// set listener
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIndex = index;
					// Repopulating redraws every item so the highlight and arrow move to the new
					// selection.
					populate();
				}
			});

			// styling selected
			boolean isSelected = (selectedIndex == i);
			item.setBackgroundColor(getResources().getColor(isSelected ? R.color.badget_list_bg_selected : R.color.badget_list_bg));
			View arrow = item.findViewById(R.id.badge_arrow);
			arrow.setVisibility(isSelected ? View.VISIBLE: View.INVISIBLE);

			listContent.addView(item);
		}

		// setup top area
		Badge badge = bm.badges[selectedIndex];

		TextView text = (TextView) findViewById(R.id.badget_popup_text);
		TextView stateText = (TextView) findViewById(R.id.badget_popup_title);
		TextView typeText = (TextView) findViewById(R.id.badget_popup_type);

		// set text and state text
		text.setText(badge.getValueFor(UserPrefs.getInstance().getDistanceUnit() == DistanceUnit.KILOMETERS ? UnitSystem.METRIC: UnitSystem.IMPERIAL));
		stateText.setText(badge.titleResId);
		typeText.setText(badge.getTypeLabel());
		bigImage.setImageResource( badge.getDrawableId(false) );
		
		// set visibility of sharing
		if (badge.state == Badge.State.UNACHIEVED) {
			shareButton.setVisibility(View.INVISIBLE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
		}
		// Seeing a badge clears its new flag and saves it, so its star is hidden from the next
		// rebuild onward and stays hidden after a restart.
		if (badge.isNew) {
			badge.isNew = false;
			App.getInstance().badgeManager.save();
		}
	}

}
