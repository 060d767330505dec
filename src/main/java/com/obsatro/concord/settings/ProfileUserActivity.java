/*
 * Read-only profile screen that shows the user's name, nickname, address and photo from UserPrefs.
 * Both the "edit" action and a tap on the photo open ProfileUserEditActivity. onCreate only wires
 * views and listeners, while onResume reloads every value, so changes saved in the edit screen
 * show up on return.
 */
package com.obsatro.concord.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

/**
 * Shows the user profile.
 */
public class ProfileUserActivity extends BaseActivity {

	private TextView nameText;
	private TextView nicknameText;
	private TextView cityText;
	private TextView streetText;
	/**
	 * Despite its name, this view shows the user's photo on this screen.
	 */
	private ImageView carImageView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// decorate opening screen (animation)
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		// view associated with this activity
		setContentView(R.layout.activity_profile_user);

		// set headline bar, add "edit" button
		View view = createBackActionBar(getString(R.string.headline_profile_user), new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// close view
				finish();
			}

		});
		// The right-hand text of the back action bar becomes the "edit" button.
		TextView rightTextView = (TextView)view.findViewById(R.id.ab_righttext);
		rightTextView.setText(R.string.edit);
		rightTextView.setVisibility(View.VISIBLE);

		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// start user details edit activity
				ProfileUserActivity.this.startActivity(new Intent(ProfileUserActivity.this, ProfileUserEditActivity.class));
			}

		});

		findViewById(R.id.settings_my_profile_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				//start user details edit activity
				startActivity(new Intent(ProfileUserActivity.this, ProfileUserEditActivity.class));
			}

		});

		nameText     = (TextView)findViewById(R.id.settings_myprofile_name);
		nicknameText = (TextView)findViewById(R.id.settings_myprofile_nickname);
		streetText   = (TextView)findViewById(R.id.settings_myprofile_street);
		cityText     = (TextView)findViewById(R.id.settings_myprofile_city);
		carImageView = (ImageView)findViewById(R.id.settings_img_car);

		// apply font to all the widgets in the activity
		View decorView = getWindow().getDecorView().getRootView();
		FontManager.applyFontToView(decorView);
		attachSwipeListener(decorView, true);
	}

	@Override
	protected void onResume() {

		super.onResume();

		//load required resources
		UserPrefs prefs = UserPrefs.getInstance();

		//set name
		String firstName = prefs.getUserFirstName();
		String lastName  = prefs.getUserLastName();
		String nickname  = prefs.getUserNickname();

		// The placeholder name appears only when both parts are empty. Otherwise joinName combines
		// them, for example "" and "B" gives "B".
		if(firstName.isEmpty() && lastName.isEmpty())
			nameText.setText(R.string.settings_myprofile_user_default_name);
		else
			nameText.setText(joinName(firstName, lastName));

		//...and Nickname
		if(!nickname.isEmpty())
			nicknameText.setText("\"" + nickname + "\"");
		else
			nicknameText.setText("");

		//Street and City
		String city = joinName(prefs.getUserZipCode(), prefs.getUserCity());
		// Puts the ZIP code first, for example "12345" and "Town" gives "12345 Town".
		cityText.setText(city);

		streetText.setText(prefs.getUserStreet());

		//finally update or set user image
		Bitmap carImage = prefs.loadBitmap("-user.png");
		// Loads the "-user.png" file that ProfileUserEditActivity writes. When it is missing, the
		// default person drawable is shown with its own padding.
		int padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);
		if(carImage == null) {
			padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);
			carImage = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_person);
		}
		carImageView.setPadding(padding, padding, padding, padding);
		carImageView.setImageBitmap(carImage);
	}

	@Override
	public void finish() {
		super.finish();

		// decorate closing screen (animation)
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Adds the space only when a is non-empty, so "" and "B" gives "B". An empty b still leaves a
	 * trailing space: "A" and "" gives "A ".
	 */
	private static String joinName(String a, String b) {
		return (!a.isEmpty()) ? a + " " + b : b;
	}

}
