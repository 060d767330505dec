/*
 * Lets the user pick a car's manufacturer, model and year, one row at a time, each through a
 * selector activity. The three choices live in fields, and a row is enabled only once the one
 * above it is set; picking a manufacturer clears model and year. When all three are set and none
 * is the localized "other" entry, a background task queries the car database and keeps the first
 * match in selectedCar. Leaving the screen, by back or by the done button, writes that car's
 * details to shared preferences or removes them, and returns the three strings to the caller.
 */
package com.obsatro.concord.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.net.HttpJsonClient;
import com.obsatro.concord.net.data.CarDataBaseCar;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.UserPrefs;

public class CarInformationActivity extends BaseActivity implements OnClickListener {
    static final String TAG = CarInformationActivity.class.getCanonicalName();

    /**
     * Each row holds child views with the ids textView and imageView; onCreate and setRowEnabled
     * look both up by those ids.
     */
    private ViewGroup manufacturerRow, modelRow, yearRow;
    private TextView manufacturerText, modelText, yearText;

    /**
     * The current choices, where null means not chosen yet; model only makes sense once a
     * manufacturer is set, and year once a model is set.
     */
    String manufacturer;
    String model;
    String year;
    /**
     * Wait dialog opened by loadCarData; CarSearchTask.onPostExecute cancels it and sets it back
     * to null.
     */
    Dialog progressDialog;

    /**
     * First record from the latest successful fetch, or null after a higher choice changes;
     * onBackPressed uses it to decide between storing and removing the car keys.
     */
    CarDataBaseCar selectedCar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_carinformation);

        manufacturerRow = (ViewGroup) findViewById(R.id.carinformation_choose_manufacturer);
        modelRow = (ViewGroup) findViewById(R.id.carinformation_choose_model);
        yearRow = (ViewGroup) findViewById(R.id.carinformation_choose_year);

        manufacturerText = (TextView) manufacturerRow.findViewById(R.id.textView);
        modelText = (TextView) modelRow.findViewById(R.id.textView);
        yearText = (TextView) yearRow.findViewById(R.id.textView);

        // These placeholders stay only while the fields below are null; refreshRows sets the same
        // texts again.
        modelText.setText(getString(R.string.carinformation_choose_model_no_parent));
        yearText.setText(getString(R.string.carinformation_choose_year_no_parent));

        // The action bar back button and the done button both go through onBackPressed, so every
        // exit saves the selection and sets a result.
        final OnClickListener exitOnPressBack = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        };
        createBackActionBar(getString(R.string.carselector_main_headline), exitOnPressBack);
        final View doneBtn = findViewById(R.id.carinformation_done);
        doneBtn.setOnClickListener(exitOnPressBack);
        manufacturerRow.setOnClickListener(this);
        modelRow.setOnClickListener(this);
        yearRow.setOnClickListener(this);

        final View rootDecoratorView = getWindow().getDecorView().getRootView();

        // On a fresh start the selection comes from the caller's extras, and a fetch runs only
        // when all three are given and none is "other". On re-creation the saved bundle also
        // restores selectedCar, so no new fetch is needed.
        if (savedInstanceState == null) {
            manufacturer = getIntent().getStringExtra("car_manu");
            model = getIntent().getStringExtra("car_model");
            year = getIntent().getStringExtra("car_year");
            if (manufacturer != null && model != null && year != null && !hasOtherSelection()) {
                loadCarData(manufacturer, model, year);
            }
        } else {
            manufacturer = savedInstanceState.getString("STATE_MANUFACTURER");
            model = savedInstanceState.getString("STATE_MODEL");
            year = savedInstanceState.getString("STATE_YEAR");
            selectedCar = (CarDataBaseCar) savedInstanceState.getSerializable("STATE_SELECTED_CAR");
        }

        if (model != null) {
            modelText.setText(model);
        }
        if (manufacturer != null) {
            manufacturerText.setText(manufacturer);
        }
        if (year != null) {
            yearText.setText(year);
        }

        attachSwipeListener(rootDecoratorView, true);

        // Runs after the texts are set because it replaces a text only where its value is null.
        refreshRows();
    }

    @Override
    public void onBackPressed() {
        // Builds the result in three steps: the car record's fields in shared preferences, the raw
        // strings through UserPrefs, then the "in database" flag and the result extras.
        final UserPrefs userPrefs = UserPrefs.getInstance(App.getInstance());

        final CarDataBaseCar car = selectedCar;
        final SharedPreferences.Editor prefsEditor = userPrefs.prefs.edit();
        if (car != null) {
            new StringBuilder("cardata ").append(car.model).append(" ")
                    .append(car.mechanicalfit).append(" ")
                    .append(car.portlocation);

            // The port location key is written only when the car has one; otherwise whatever is
            // already stored under that key stays unchanged.
            prefsEditor.putString("carinfo_manu", car.manufacturer)
                    .putString("carinfo_model", car.model)
                    .putBoolean("carinfo_odb_supported", car.supported)
                    .putBoolean("P_CARINFO_ODB_COVER", car.cover)
                    .putInt("carinfo_odb_mechanical_fit", car.mechanicalfit.value)
                    .putString("carinfo_year", car.getYearText());

            if (car.portlocation != null) {
                prefsEditor.putInt("carinfo_odb_portlocation", car.portlocation.value);
            }
        } else {
            // With no matched car, all car-record keys are cleared so older data is not read as
            // belonging to the current choice.
            prefsEditor.remove("carinfo_manu")
                    .remove("carinfo_model")
                    .remove("carinfo_odb_supported")
                    .remove("P_CARINFO_ODB_COVER")
                    .remove("carinfo_year")
                    .remove("P_CARINFO_ODB_COVER")
                    .remove("carinfo_odb_mechanical_fit")
                    .remove("carinfo_odb_portlocation");
        }

        prefsEditor.apply();

        // These three are saved whether or not a car was found, and each may be null.
        userPrefs.setCarManufacturer(manufacturer);
        userPrefs.setCarModel(model);
        userPrefs.setCarYear(year);

        final Intent data = new Intent();
        final boolean othersSelected = hasOtherSelection();
        // The flag reflects only the "other" check: it is true even when the fetch found no car.
        userPrefs.prefs.edit().putBoolean("carinfo_indb", !othersSelected).apply();
        // The result uses the same extra keys that onCreate reads, so a caller can hand this
        // result back in a later launch.
        data.putExtra("car_model", model);
        data.putExtra("car_manu", manufacturer);
        data.putExtra("car_year", year);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putString("STATE_MANUFACTURER", manufacturer);
        outState.putString("STATE_MODEL", model);
        outState.putString("STATE_YEAR", year);
        outState.putSerializable("STATE_SELECTED_CAR", selectedCar);
    }

    /**
     * True when any of the three values equals the localized "other" string; for example
     * manufacturer "other" with model and year null gives true.
     */
    private boolean hasOtherSelection() {
        return isOther(model) || isOther(manufacturer) || isOther(year);
    }

    private boolean isOther(final String value) {
        return value != null && value.equals(getString(R.string.carinformation_other));
    }

    /**
     * Sets which rows can be tapped and which are shown. Example: manufacturer set, model null
     * gives an enabled model row showing its "choose" prompt and a disabled year row.
     */
    final void refreshRows() {
        if (manufacturer == null) {
            modelText.setText(getString(R.string.carinformation_choose_model_no_parent));
            yearText.setText(getString(R.string.carinformation_choose_year_no_parent));
            setRowEnabled(modelRow, false);
            setRowEnabled(yearRow, false);
        } else {
            setRowEnabled(modelRow, true);
            if (model == null) {
                modelText.setText(R.string.carinformation_choose_model);
                yearText.setText(getString(R.string.carinformation_choose_year_no_parent));
                setRowEnabled(yearRow, false);
            } else {
                if (year == null) {
                    yearText.setText(getString(R.string.carinformation_choose_year));
                }
                setRowEnabled(yearRow, true);
            }
        }

        // An "other" manufacturer hides both lower rows, and an "other" model hides the year row.
        // INVISIBLE keeps their space in the layout.
        if (isOther(manufacturer)) {
            modelRow.setVisibility(View.INVISIBLE);
            yearRow.setVisibility(View.INVISIBLE);
        } else {
            modelRow.setVisibility(View.VISIBLE);
            if (isOther(model)) {
                yearRow.setVisibility(View.INVISIBLE);
            } else {
                yearRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the enabled state through both the text color and the arrow icon, alongside the row's
     * clickable state.
     */
    private void setRowEnabled(final ViewGroup row, final boolean enabled) {
        row.setEnabled(enabled);
        final int textColor;
        if (enabled) {
            textColor = R.color.white;
        } else {
            textColor = R.color.grey_text;
        }
        final TextView textView = (TextView) row.findViewById(R.id.textView);
        textView.setTextColor(getResources().getColor(textColor));
        final int imageResId;
        if (enabled) {
            imageResId = R.drawable.arrow_right_active;
        } else {
            imageResId = R.drawable.arrow_right_inactive;
        }
        final ImageView imageView = (ImageView) row.findViewById(R.id.imageView);
        imageView.setImageResource(imageResId);
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the closing animation after finish, mirroring the push-left animation set in
        // onCreate.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * The request codes match those used in onClick. Choosing a manufacturer resets model, year
     * and selectedCar, and choosing a model resets year and selectedCar. Choosing a year starts a
     * fetch unless some value is "other".
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                manufacturer = data.getStringExtra("data");
                model = null;
                year = null;
                selectedCar = null;
                persistSelection();
                manufacturerText.setText(manufacturer);
            } else if (requestCode == 101) {
                model = data.getStringExtra("data");
                year = null;
                selectedCar = null;
                modelText.setText(model);
                persistSelection();
            } else if (requestCode == 102) {
                year = data.getStringExtra("data");
                yearText.setText(year);
                persistSelection();
                if (!hasOtherSelection()) {
                    loadCarData(manufacturer, model, year);
                }
            }
        }
        // Runs even when the selector returned without a result, so the row states always match
        // the fields.
        refreshRows();
    }

    /**
     * Writes the choices after every pick, not only when leaving; UserPrefs may be null here, and
     * then nothing is saved.
     */
    private void persistSelection() {
        final UserPrefs userPrefs = UserPrefs.getInstance(this);
        if (userPrefs != null) {
            userPrefs.setCarManufacturer(manufacturer);
            userPrefs.setCarModel(model);
            userPrefs.setCarYear(year);
        }
    }

    /**
     * AsyncTask to fetch the car data from the car database service. If the
     * fetch fails an error dialog offers to retry it.
     */
    static class CarSearchTask extends AsyncTask<Void, Void, CarDataBaseCar[]> {
        /**
         * The values are copied when the task is built, so a retry from the error dialog asks for
         * the same car even if the activity's fields change later.
         */
        final String manufacturer;
        final String model;
        final String year;
        final CarInformationActivity activity;

        /**
         * Set in fetchCars on the background thread and read in onPostExecute on the main thread,
         * which AsyncTask runs after doInBackground ends.
         */
        private boolean fetchFailed = false;

        CarSearchTask(final CarInformationActivity activity, 
                      final String manufacturer,
                      final String model,
                      final String year) {
            this.activity = activity;
            this.manufacturer = manufacturer;
            this.model = model;
            this.year = year;
        }

        @Override
        protected CarDataBaseCar[] doInBackground(final Void... params) {
            return fetchCars();
        }

        @Override
        protected void onPostExecute(final CarDataBaseCar[] selection) {
            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }
            activity.progressDialog = null;

            // On failure, "yes" starts a new task with the same values, and "no" clears the whole
            // selection and resets the rows.
            if (fetchFailed) {
                final String okButton = activity.getString(R.string.yes);
                final String noButton = activity.getString(R.string.no);
                Dialogs.showDialog(activity,
                        activity.getString(R.string.popup_headline_error),
                        activity.getString(R.string.popup_server_error_retry), okButton, noButton,
                        new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                activity.loadCarData(manufacturer, model, year);
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                activity.selectedCar = null;
                                activity.model = null;
                                activity.manufacturer = null;
                                activity.year = null;
                                activity.selectedCar = null;
                                activity.refreshRows();
                            }
                        });
            } else {
                // A null or empty result leaves selectedCar as it was.
                if (selection != null && selection.length > 0) {
                    activity.selectedCar = selection[0];

                    new StringBuilder("Car found: ").append(activity.selectedCar);
                }
            }
        }

        /**
         * Builds the path from manufacturer, model and the year passed through
         * HttpJsonClient.filterNumeric, sets it as the encoded authority of an https URI with an
         * apikey query parameter, encodes it and fetches an array of records. Any exception sets
         * fetchFailed and returns null.
         */
        private CarDataBaseCar[] fetchCars() {
            try {
                final HttpJsonClient client = new HttpJsonClient();
                final String url = "carinfo.example/rss/manufacturers/"
                        + manufacturer + "/models/" + model + "/years/"
                        + HttpJsonClient.filterNumeric(year);
                final String encodedUrl = HttpJsonClient.encodeUrl(new Uri.Builder()
                        .scheme("https").encodedAuthority(url)
                        .appendQueryParameter("apikey", "YOUR_API_KEY").build().toString());
                return client.fetchArray(encodedUrl, CarDataBaseCar[].class);
            } catch (final Exception e) {
                fetchFailed = true;
                return null;
            }
        }
    }

    /**
     * Every call opens a new wait dialog, replaces progressDialog and starts a separate task.
     */
    final void loadCarData(final String manufacturer, final String model, final String year) {
        String message = getString(R.string.popup_please_wait);
        progressDialog = Dialogs.showWaitDialog(this, message);

        final CarSearchTask task = new CarSearchTask(this, manufacturer, model, year);
        task.execute();
    }

    /**
     * Each row opens the same selector activity, with "mode" equal to the request code. The
     * current values are passed along so the selector can work from them; note that the year goes
     * under the key "years".
     */
    @Override
    public void onClick(final View v) {
        if (v == manufacturerRow) {
            final Intent dataSelectorActivity = new Intent(this,
                    CarInformationDataSelectorActivity.class);
            dataSelectorActivity.putExtra("manufacturer", manufacturer);
            dataSelectorActivity.putExtra("mode", 100);
            startActivityForResult(dataSelectorActivity, 100);
        }

        if (v == modelRow) {
            final Intent dataSelectorActivity = new Intent(this,
                    CarInformationDataSelectorActivity.class);
            dataSelectorActivity.putExtra("manufacturer", manufacturer);
            dataSelectorActivity.putExtra("model", model);
            dataSelectorActivity.putExtra("mode", 101);
            startActivityForResult(dataSelectorActivity, 101);
        }

        if (v == yearRow) {
            final Intent dataSelectorActivity = new Intent(this,
                    CarInformationDataSelectorActivity.class);
            dataSelectorActivity.putExtra("manufacturer", manufacturer);
            dataSelectorActivity.putExtra("model", model);
            dataSelectorActivity.putExtra("years", year);
            dataSelectorActivity.putExtra("mode", 102);
            startActivityForResult(dataSelectorActivity, 102);
        }
    }
}
