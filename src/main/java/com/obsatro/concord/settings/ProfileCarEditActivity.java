/*
 * Lets the user edit the car profile: name, description, photo and maximum RPM, and opens a
 * separate screen for manufacturer, model and year. onCreate wires the views and listeners, then
 * calls loadCarData, which reads the stored profile from UserPrefs, overlays values from saved
 * instance state, and fills the views. The stored name and description it records are the baseline
 * that hasUnsavedChanges compares against. A non-null imageBytes alone marks the photo as changed.
 * The "done" action writes the photo file and text fields to UserPrefs, while the RPM dialog
 * stores its value at once when confirmed, apart from "done".
 */
package com.obsatro.concord.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.activity.CarInformationActivity;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shows an editable car profile.
 */
public class ProfileCarEditActivity extends BaseImageEditActivity {

	private static final String classTag = ProfileCarEditActivity.class.getCanonicalName();

	//region Members

	private ViewGroup imageLayout;
	private ImageView carImageView;
	EditText carNameField;
	EditText carDescriptionField;
	private TextView rpmListText;

	private TextView carInfoText;

	/**
	 * Max RPM as read when the RPM dialog opened, and the value currently selected in its picker;
	 * the dialog's positive button writes only when the two differ.
	 */
	private       int savedMaxRpm;
	private       int pendingMaxRpm;

	private String savedCarName;
	private String savedCarDescription;
	/**
	 * Encoded bytes of a newly chosen or restored photo. It stays null until an image is picked or
	 * restored, so null means the photo is unchanged and nothing is written on "done".
	 */
	byte[] imageBytes = null;
	/**
	 * Bitmap shown in carImageView: the stored photo, a new pick, a restored one, or the default
	 * drawable that updateCarImage substitutes.
	 */
	private Bitmap carImage;

	/**
	 * Car identity read from UserPrefs by loadCarData. It is passed as extras to
	 * CarInformationActivity and joined into carInfoText.
	 */
	String carManufacturer;
	String carModel;
	String carYear;

	//endregion

	//region General Overrides

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// decorate opening screen (animation)
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		// view associated with this activity
		setContentView(R.layout.activity_profile_car_edit);

		// set headline bar
		View actionBar = createBackActionBar(getString(R.string.headline_profile_car), new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				//check for unsaved changes
				if (hasUnsavedChanges()) {

					// create dialog contents
					final Activity activity = ProfileCarEditActivity.this;
					final String title        = getString(R.string.popup_headline_warning);
					final String message      = getString(R.string.close_without_saving);
					final String positive     = getString(R.string.yes);
					final String negative     = getString(R.string.no);
					// Only the positive "yes" button gets a listener, so only that button reaches
					// the finish() below.
					final View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();
						}

					};

					// show popup dialog
					Dialogs.showDialog(activity, title, message, positive, negative, listener/*positive*/, null/*negative*/);
				}

				// otherwise close activity
				else
					ProfileCarEditActivity.this.finish();
			}

		});
		// The right-hand text of the back action bar becomes the "done" button, which saves when
		// something changed and then closes.
		TextView acceptTextView = (TextView)actionBar.findViewById(R.id.ab_righttext);
		acceptTextView.setText(R.string.done);
		acceptTextView.setVisibility(View.VISIBLE);
		acceptTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//unsaved data available
				if (hasUnsavedChanges()) {

					// store the new car image, if any
					UserPrefs prefs = UserPrefs.getInstance();
					// The photo file is written only when a new image exists. An IOException is
					// caught here, so the text fields below are still stored and the screen still
					// closes.
					try {
						if (imageBytes != null) {
							byte[] temp = imageBytes;
							// The file name is the current username plus "-car.png", the same
							// suffix loadCarData passes to prefs.loadBitmap.
							FileUtils.writePrivateFile(prefs.getUsername() + "-car.png", temp);
						}
					}
					catch (IOException e) {
					}

					// save in preferences
					prefs.setString("car_name",        carNameField.getText().toString());
					prefs.setString("car_description", carDescriptionField.getText().toString());

					// Posted to the default EventBus whenever changes were saved, so subscribers
					// to this key are notified.
					EventBus.getDefault().post(ConfigKey.RPM_MAXIMUM);
				}

				// Closes whether or not anything changed; with no changes nothing is written.
				ProfileCarEditActivity.this.finish();
			}

		});

		//wire up views
		imageLayout         = (ViewGroup)findViewById(R.id.image_layout);
		carImageView        = (ImageView)findViewById(R.id.settings_img_car);
		carNameField        = (EditText)findViewById(R.id.edit_carname);
		carDescriptionField = (EditText)findViewById(R.id.edit_description);
		rpmListText         = (TextView)findViewById(R.id.setting_item_textview);
		carInfoText         = (TextView)findViewById(R.id.settings_car_information_text);

		findViewById(R.id.settings_car_maxallowed_rpm).setOnClickListener(new View.OnClickListener() {

			// Thirteen labels from 4000 to 10000 in steps of 500. The picker works on indices 0 to
			// 12 and shows these strings, so index i stands for 4000 + 500 * i.
			private final String[] sevenSegments =
					{"4000", "4500", "5000", "5500", "6000", "6500", "7000", "7500", "8000", "8500",
							"9000", "9500", "10000"};

			@Override
			public void onClick(View v) {

				String title   = getString(R.string.profile_car_set_rpm_title);
				String message = getString(R.string.profile_car_set_rpm_message);

				// number picker with seven-segments
				final NumberPicker numberPicker = new NumberPicker(ProfileCarEditActivity.this);
				numberPicker.setBackgroundColor(Color.WHITE);
				numberPicker.setMinValue(0);
				numberPicker.setMaxValue(sevenSegments.length - 1);
				numberPicker.setFocusable(true);
				numberPicker.setFocusableInTouchMode(true);
				numberPicker.setDisplayedValues(sevenSegments);

				// get saved value
				UserPrefs prefs = UserPrefs.getInstance();
				// Both values are reset to the stored value each time the dialog opens, so
				// confirming without moving the picker writes nothing.
				int rpmMax = prefs.getCarMaxRpm();
				savedMaxRpm = pendingMaxRpm = rpmMax;

				String rpmString = String.valueOf(rpmMax);
				// Preselects the index whose label equals the stored value, for example 7500
				// matches index 7. A stored 7200 matches no label, so the picker stays at its
				// initial index 0 while pendingMaxRpm keeps 7200.
				for (int i = 0; i < sevenSegments.length; ++i)
					if (sevenSegments[i].equalsIgnoreCase(rpmString)) {
						numberPicker.setValue(i);
						break;
					}

				// set selected value
				numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					// Turns the index back into a number, for example index 2 gives 5000. Nothing
					// is stored until the positive button is pressed.
					@Override
					public void onValueChange(NumberPicker picker, int oldValue, int newValue) {

						// save current number picker value (when user clicks "Ok" in popup dialog)
						pendingMaxRpm = Integer.parseInt(sevenSegments[newValue]);
					}

				});

				// 'set' max RPM
				View.OnClickListener rpmPositiveListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						//save value in preferences
						if (savedMaxRpm != pendingMaxRpm) {

							UserPrefs prefs = UserPrefs.getInstance();

							// Writes "carmaxrpm" through the underlying SharedPreferences editor;
							// apply() saves asynchronously.
							prefs.prefs.edit().putInt("carmaxrpm", pendingMaxRpm).apply();

							EventBus.getDefault().post(ConfigKey.RPM_MAXIMUM);

							// update GUI
							savedMaxRpm = pendingMaxRpm;
							// Re-reads the whole profile from UserPrefs with no saved-state
							// overlay and refreshes every view, including the RPM label.
							loadCarData(null);
						}
					}

				};

				//create dialog
				Dialog modal = Dialogs.showDialog(ProfileCarEditActivity.this,
						title, message,
						getString(R.string.set), getString(R.string.cancel),
						rpmPositiveListener, null);

				/*
				 * extend existing modal dialog with number picker
				 */
				// get content view, add number picker
				ViewGroup modalWindow = (ViewGroup)modal.findViewById(R.id.popup_dialog_content);
				// The picker is added to the dialog's content area after showDialog returns, so
				// the dialog layout must contain popup_dialog_content.
				modalWindow.addView(numberPicker);
			}

		});

		findViewById(R.id.settings_car_information).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					final Activity activity = ProfileCarEditActivity.this;
					Intent intent = new Intent(activity, CarInformationActivity.class);
					intent.putExtra("car_model", carModel);
					intent.putExtra("car_manu", carManufacturer);
					intent.putExtra("car_year", carYear);

					// Request code 1000 is what onActivityResult checks to reload the car data.
					activity.startActivityForResult(intent, 1000);
				}
			});

		View decorView = getWindow().getDecorView().getRootView();
		FontManager.applyFontToView(decorView);
		attachSwipeListener(decorView, true);

		// let the user pick a car photo
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImagePicker.pickImage(ProfileCarEditActivity.this);
			}

		});

		//set font color
		ViewStyles.setPressedTextColor(acceptTextView);

		FontManager.applyFontToView(decorView);

		//load 'parameterized' data from device
		loadCarData(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// A photo goes into the bundle only when it is new. A null entry makes loadCarData keep
		// the stored photo and leave imageBytes null.
		outState.putString("CAR_NAME",         carNameField.getText().toString());
		outState.putString("CAR_DESCRIPTION",  carDescriptionField.getText().toString());
		outState.putParcelable("CAR_IMAGE",    (imageBytes != null) ? carImage : null);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		super.finish();
		// decorate closing screen (animation)
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for request 1000 with RESULT_OK and non-null data. loadCarData then
		// re-reads manufacturer, model and year from UserPrefs. Every other result goes to the
		// base class.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				UserPrefs userPrefs = UserPrefs.getInstance();
				new StringBuilder("cia: caredit ").append(userPrefs.getCarManufacturer()).append(" ").append(userPrefs.getCarModel());
				loadCarData(null);
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// check for unsaved changes
		if (hasUnsavedChanges()) {

			// create dialog contents
			final Activity activity = ProfileCarEditActivity.this;
			final String title        = getString(R.string.popup_headline_warning);
			final String message      = getString(R.string.close_without_saving);
			final String positive     = getString(R.string.yes);
			final String negative     = getString(R.string.no);
			final View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}

			};

			// show popup dialog
			Dialogs.showDialog(activity, title, message, positive, negative, listener/*positive*/, null/*negative*/);
		}

		// otherwise close
		else
			super.onBackPressed();
	}

	//endregion

	//region User Actions

	@Override
	final void onImageChosen(Bitmap bitmap, byte[] bytes) {
		// Keeping the bytes marks the photo as changed for hasUnsavedChanges and "done"; the
		// bitmap is shown at once.
		this.carImage = bitmap;
		this.imageBytes = bytes;
		updateCarImage();
	}

	/**
	 * Stored values are read first, so the saved* baseline reflects UserPrefs. Saved-instance
	 * values then override only the field text and the photo.
	 */
	private void loadCarData(Bundle savedInstanceState) {

		// get car profile from shared preferences, save contents for test purposes and updating views
		UserPrefs prefs = UserPrefs.getInstance();
		// The suffix matches the "-car.png" file that the "done" action writes.
		carImage = prefs.loadBitmap("-car.png");
		savedCarName = prefs.getCarName();
		savedCarDescription = prefs.getCarDescription();

		carManufacturer = prefs.getCarManufacturer();
		carModel = prefs.getCarModel();
		carYear = prefs.getCarYear();

		String carName = null;
		String carDescription = null;

		// get car profile from saved instance (paused)
		if(savedInstanceState != null) {

			// A missing key yields null, which falls back to the stored value when the fields are
			// filled.
			carName = savedInstanceState.getString("CAR_NAME");
			carDescription = savedInstanceState.getString("CAR_DESCRIPTION");

			Bitmap savedImage = savedInstanceState.getParcelable("CAR_IMAGE");
			if (savedImage != null) {
				carImage = savedImage;
				// Re-encodes the restored bitmap as PNG so imageBytes is non-null again. The
				// restored photo then still counts as unsaved and is written on "done".
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				savedImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageBytes = stream.toByteArray();
			}
		}

		//set car name and description
		carNameField.setText( (carName == null) ? savedCarName : carName );
		carDescriptionField.setText( (carDescription == null) ? savedCarDescription : carDescription );

		updateCarImage();

		// set 7-segment RPM value
		rpmListText.setText(String.format(getString(R.string.profile_car_edit_red_rpm_list_entry), UserPrefs.getInstance().getCarMaxRpm()));

		// With manufacturer "M", model "X" and year "2010" the text is "M X 2010"; with a null
		// model it is "M 2010". A null manufacturer shows the choose-car prompt even if model or
		// year are set.
		String displayText;
		// read car manufacturer, model and build year and display on screen
		if (carManufacturer != null) {
			displayText = carManufacturer;
			if(carModel != null) {
				displayText += " " + carModel;
			}

			if(carYear != null) {
				displayText += " " + carYear;
			}
			carInfoText.setText(displayText);
		}
		else {
			carInfoText.setText(getString(R.string.profile_car_edit_choose_car));
		}

	}

	private void updateCarImage() {

		// A real photo gets profile_image_padding. The default drawable gets its own padding and
		// replaces carImage, so carImage is non-null after this method.
		int padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);

		if(carImage == null) {

			//use default margins
			padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);

			// use default car image
			carImage = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_car);
		}
		carImageView.setPadding(padding, padding, padding, padding);
		carImageView.setImageBitmap(carImage);
	}

	/**
	 * Compares the current text with the baseline from loadCarData. Any non-null imageBytes counts
	 * as a change, even if the same picture was picked again. Max RPM is not checked, since its
	 * dialog saves it directly.
	 */
	public final boolean hasUnsavedChanges() {
		return //image changed?
					 (imageBytes != null)
					 //data fields changed?
					 || !carNameField.getText().toString().equals(savedCarName)
					 || !carDescriptionField.getText().toString().equals(savedCarDescription)
					;
	}

	//endregion

}
