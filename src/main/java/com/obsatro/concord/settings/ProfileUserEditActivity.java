/*
 * Edits the user's name, nickname, street, ZIP, city and profile photo. onCreate stores the values
 * from UserPrefs as a baseline, fills each field from saved instance state where present and from
 * that baseline otherwise, and shows the stored or restored photo. hasUnsavedChanges compares the
 * fields with the baseline and treats a non-null imageBytes as a changed photo. The back action
 * and back key ask before discarding changes, and "done" writes the photo file and all six fields
 * to UserPrefs before closing.
 */
package com.obsatro.concord.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Allows editing of some of the user's profile data and the profile picture.
 */
public class ProfileUserEditActivity extends BaseImageEditActivity {

	private static final String classTag = ProfileUserEditActivity.class.getCanonicalName();

	private ViewGroup imageLayout;
	private ImageView imageView;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText nicknameField;
	private EditText streetField;
	private EditText cityField;
	private EditText zipField;

	/**
	 * Bitmap shown in imageView: the stored photo, a new pick, a restored one, or the default
	 * drawable that updateProfileImage substitutes.
	 */
	private Bitmap imageBitmap;
	/**
	 * Non-null only after a photo is picked or restored from saved state; hasUnsavedChanges and
	 * "done" treat that as a new photo.
	 */
	private byte[] imageBytes = null;

	/**
	 * Values read from UserPrefs in onCreate; hasUnsavedChanges compares the fields against them.
	 */
	private String savedFirstName;
	private String savedLastName;
	private String savedNickname;
	private String savedStreet;
	private String savedCity;
	private String savedZip;

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// decorate opening screen (animation)
		overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );

		// view associated with this activity
		setContentView( R.layout.activity_profile_user_edit );

		// set headline bar
		View view = createBackActionBar( getString( R.string.headline_profile_user ), new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				//check for unsaved changes
				if (hasUnsavedChanges()) {

					// create dialog contents
					final Activity activity             = ProfileUserEditActivity.this;
					final String title                  = getString(R.string.popup_headline_warning);
					final String message                = getString(R.string.close_without_saving);
					final String positive               = getString(R.string.yes);
					final String negative               = getString(R.string.no);
					final View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Only the positive "yes" button gets a listener, so only that button
							// closes the screen and discards edits.
							finish();
						}

					};

					// show popup dialog
					Dialogs.showDialog(activity, title, message, positive, negative, listener/*positive*/, null/*negative*/);
				}

				// otherwise close activity
				else
					ProfileUserEditActivity.this.finish();
			}

		} );

		// set "save" button in top right
		TextView acceptTextView = (TextView)view.findViewById(R.id.ab_righttext);
		// The right-hand text of the back action bar becomes the "done" button, which saves when
		// something changed and then closes.
		acceptTextView.setText( R.string.done );
		acceptTextView.setVisibility( View.VISIBLE );
		acceptTextView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {

				//unsaved data available
				if(hasUnsavedChanges()) {

					//save image locally
					UserPrefs prefs = UserPrefs.getInstance();
					// The photo file is written only when a new image exists. An IOException is
					// caught here, so the text fields are still stored and the screen still
					// closes.
					try {
						if (imageBytes != null) {
							byte[] temp = imageBytes;
							// Named with the "-user.png" suffix that loadBitmap reads here and in
							// ProfileUserActivity.
							FileUtils.writePrivateFile(prefs.getUsername() + "-user.png", temp);
						}
					}
					catch (IOException e) {
					}

					//store data locally
					prefs.setString("user_firstname", firstNameField.getText().toString());
					prefs.setString("user_lastname",  lastNameField.getText().toString());
					prefs.setString("user_street",    streetField.getText().toString());
					prefs.setString("user_nickname",  nicknameField.getText().toString());
					prefs.setString("user_city",      cityField.getText().toString());
					prefs.setString("user_zipcode",   zipField.getText().toString());
				}

				// Closes whether or not anything changed; with no changes nothing is written.
				ProfileUserEditActivity.this.finish();
			}

		} );

		// apply font to all the widgets in the activity
		View decorView = getWindow().getDecorView().getRootView();
		FontManager.applyFontToView( decorView );
		attachSwipeListener( decorView, true );

		//wire up views
		imageLayout    = (ViewGroup)findViewById(R.id.image_layout);
		imageView      = (ImageView)findViewById(R.id.settings_img_car);
		firstNameField = (EditText)findViewById(R.id.edit_zu);
		lastNameField  = (EditText)findViewById(R.id.edit_surname);
		nicknameField  = (EditText)findViewById(R.id.edit_nickname);
		streetField    = (EditText)findViewById(R.id.edit_street);
		zipField       = (EditText)findViewById(R.id.edit_zip);
		cityField      = (EditText)findViewById(R.id.edit_city);

		// let the user pick a profile photo
		imageLayout.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {

				ImagePicker.pickImage( ProfileUserEditActivity.this );
			}

		} );

		//set font color
		ViewStyles.setPressedTextColor( acceptTextView );

		// apply font to all the widgets in the activity
		FontManager.applyFontToView( decorView );

		//set "parameterized" data
		UserPrefs prefs = UserPrefs.getInstance();

		//save contents to detect changes later
		savedFirstName = prefs.getUserFirstName();
		// The baseline comes from preferences even when saved state exists, so restored edits
		// still count as unsaved.
		savedLastName  = prefs.getUserLastName();
		savedNickname  = prefs.getUserNickname();
		savedStreet    = prefs.getUserStreet();
		savedZip       = prefs.getUserZipCode();
		savedCity      = prefs.getUserCity();

		//load profile image
		imageBitmap = prefs.loadBitmap("-user.png");

		// Null means "not restored"; a bundle without a key also leaves null, and the field then
		// falls back to the stored value.
		String firstName = null;
		String lastName  = null;
		String nickname  = null;
		String street    = null;
		String city      = null;
		String zipCode    = null;

		if(savedInstanceState != null) {
			firstName = savedInstanceState.getString("USER_FIRST_NAME");
			lastName  = savedInstanceState.getString("USER_LAST_NAME");
			nickname  = savedInstanceState.getString("USER_NICK_NAME");
			street    = savedInstanceState.getString("USER_STREET");
			city      = savedInstanceState.getString("USER_CITY");
			zipCode    = savedInstanceState.getString("USER_ZIP_CODE");

			Bitmap savedImage = savedInstanceState.getParcelable("USER_IMAGE");
			if (savedImage != null) {
				// Re-encodes the restored bitmap as PNG so imageBytes is non-null again. The
				// restored photo then still counts as unsaved and is written on "done".
				imageBitmap = savedImage;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				savedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageBytes = stream.toByteArray();
			}
		}

		//load from preferences if not restored from savedInstanceState
		firstNameField.setText( ( firstName == null ) ? savedFirstName : firstName );
		lastNameField.setText(  ( lastName  == null ) ? savedLastName  : lastName  );
		nicknameField.setText(  ( nickname  == null ) ? savedNickname  : nickname  );
		streetField.setText(    ( street    == null ) ? savedStreet    : street    );
		cityField.setText(      ( city      == null ) ? savedCity      : city      );
		zipField.setText(       ( zipCode    == null ) ? savedZip       : zipCode    );

		// Shows the stored, restored or default photo; it runs after the fields are filled and
		// after imageBitmap is set.
		updateProfileImage();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {

		outState.putString( "USER_FIRST_NAME", firstNameField.getText().toString() );
		outState.putString( "USER_LAST_NAME",  lastNameField.getText().toString()  );
		outState.putString( "USER_NICK_NAME",  nicknameField.getText().toString()  );
		outState.putString( "USER_STREET",     streetField.getText().toString()    );
		outState.putString( "USER_ZIP_CODE",    zipField.getText().toString()       );
		outState.putString( "USER_CITY",       cityField.getText().toString()      );
		// A photo goes into the bundle only when it is new. A null entry keeps the stored photo on
		// restore and leaves imageBytes null.
		outState.putParcelable( "USER_IMAGE",  ( imageBytes != null ) ? imageBitmap : null );

		super.onSaveInstanceState( outState );
	}

	@Override
	public void finish() {
		super.finish();
		// decorate closing screen (animation)
		overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out );
	}

	@Override
	public void onBackPressed() {

		// check for unsaved changes
		if( hasUnsavedChanges() ) {

			//bring up modal dialog
			// create dialog contents
			final Activity activity             = ProfileUserEditActivity.this;
			final String title                  = getString(R.string.popup_headline_warning);
			final String message                = getString(R.string.close_without_saving);
			final String positive               = getString(R.string.yes);
			final String negative               = getString(R.string.no);
			final View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}

			};

			// show popup dialog
			Dialogs.showDialog(activity, title, message, positive, negative, listener/*positive*/, null/*negative*/);

			// Returning here keeps super.onBackPressed from closing the screen while the dialog is
			// open.
			return;
		}

		// no changes, just close activity
		super.onBackPressed();
	}

	@Override
	final void onImageChosen(Bitmap image, byte[] bytes) {
		// Keeping the bytes marks the photo as changed for hasUnsavedChanges and "done"; the
		// bitmap is shown at once.
		this.imageBitmap = image;
		this.imageBytes = bytes;

		updateProfileImage();
	}

	private void updateProfileImage() {

		// A real photo gets profile_image_padding. The default drawable gets its own padding and
		// replaces imageBitmap, so imageBitmap is non-null afterwards.
		int padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);

		if(imageBitmap == null) {

			//use default margins
			padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);

			// use default person image
			imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_person);
		}

		imageView.setPadding(padding, padding, padding, padding);
		imageView.setImageBitmap(imageBitmap);
	}

	private boolean hasUnsavedChanges() {

		// Any non-null imageBytes counts as a change, even if the same picture was picked again.
		// Each text field is compared exactly with its baseline, so added whitespace also counts.
		return //image changed?
				(imageBytes != null)
				//data fields changed?
				|| !firstNameField.getText().toString().equals(savedFirstName)
				|| !lastNameField.getText().toString() .equals(savedLastName)
				|| !zipField.getText().toString()      .equals(savedZip)
				|| !cityField.getText().toString()     .equals(savedCity)
				|| !nicknameField.getText().toString() .equals(savedNickname)
				|| !streetField.getText().toString()   .equals(savedStreet)
				;
	}

}
