/*
 * Shows a pickable list of car manufacturers, models or construction-year ranges, chosen by the
 * integer "mode" extra, and returns the tapped row to the caller. onResume reads the extras, sets
 * the action-bar title, shows a wait dialog and starts the LoadTask subclass for the mode. That
 * task fetches a JSON array in the background and then, on the UI thread, either offers a retry
 * dialog or fills the ListView. The manufacturer and model extras become parts of the model and
 * year request paths, so the caller must supply them for those modes. A row tap sets RESULT_OK
 * with the row text under "data" and finishes.
 */
package com.obsatro.concord.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obsatro.concord.R;
import com.obsatro.concord.adapter.SelectorListAdapter;
import com.obsatro.concord.net.HttpJsonClient;
import com.obsatro.concord.net.data.CarDataBaseManufacturer;
import com.obsatro.concord.net.data.CarDataBaseModel;
import com.obsatro.concord.net.data.CarDataBaseYear;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;

import java.util.ArrayList;

public class CarInformationDataSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = CarInformationDataSelectorActivity.class.getName();

    private ListView mListView;

    /**
     * Selector kind, matched by the title and task choice in onResume: 100 is manufacturers, 101
     * models, 102 construction years; onItemClick acts only for these three values.
     */
    private int mode = 0;
    /**
     * The caller's current value for the active mode; it is handed to SelectorListAdapter together
     * with the loaded items.
     */
    private String mSelectedValue = null;

    /**
     * Non-null while a load is running. onResume checks it so that coming back to the screen
     * mid-load does not start a second request, and onPostExecute sets it back to null.
     */
    private Dialog progressDialog = null;

    /**
     * Caller selections, re-read from the extras on every resume. manufacturer and model are
     * placed into the model and year request paths, and each also becomes mSelectedValue in its
     * own mode.
     */
    private String manufacturer = null;
    private String model = null;
    private String years = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", 0);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_carinformation_data_selector);
        mListView = (ListView) findViewById(R.id.carinformation_dataselector_listview);

        // The decor view's root holds every view in the window, so both the swipe listener and the
        // font reach the action bar as well as the content.
        View root = getWindow().getDecorView().getRootView();

        attachSwipeListener(root, true);

        FontManager.applyFontToView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The launching intent must carry extras, because b is used without a null check.
        Bundle b = getIntent().getExtras();
        // The result defaults to a cancel before anything loads, so backing out or giving up after
        // a failed load reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);

        mode = b.getInt("mode");
        manufacturer = b.getString("manufacturer");
        model = b.getString("model");
        years = b.getString("years");

        new StringBuilder("onresume: ").append(manufacturer).append(" ").append(model).append(" ").append(years)
            .append(" ").append(mode);

        // The mode picks the headline; any value other than 100, 101 or 102 keeps the generic
        // selector headline.
        String title = getString(R.string.carselector_main_headline);
        if (mode == 100) {
            title = getString(R.string.carinformation_title_manufacturer);
        } else if (mode == 101) {
            title = getString(R.string.carinformation_title_model);
        } else if (mode == 102) {
            title = getString(R.string.carinformation_title_year_of_construction);
        }

        createBackActionBar(title,
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);

                    finish();
                }
            });

        // A load is already in flight from an earlier resume, so only the title and back handler
        // are refreshed.
        if (null != progressDialog) {
            return;
        }

        progressDialog = Dialogs
            .showWaitDialog(CarInformationDataSelectorActivity.this, getString(R.string.popup_please_wait));

        // Each mode records its preselected value and starts its own task; for example mode 101
        // marks the model extra and requests the models of the manufacturer extra.
        if (mode == 100) {
            mSelectedValue = manufacturer;

            (new ManufacturerTask()).execute();
        } else if (mode == 101) {
            mSelectedValue = model;

            (new ModelTask()).execute();
        } else if (mode == 102) {
            mSelectedValue = years;

            (new YearTask()).execute();
        }
    }

    /**
     * overridePendingTransition must follow the finish call to set the slide-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        setResult(RESULT_CANCELED);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * The row text is read back from the adapter as a String. Row 0 is the localized "other"
     * entry, so picking it returns that text and not a server value.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 100
            || mode == 101
            || mode == 102) {

            ListAdapter adapter = mListView.getAdapter();

            String selected = (String) adapter.getItem(position);

            Intent intent = new Intent();
            intent.putExtra("data", selected);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Template shared by the three loaders. doInBackground runs fetchItems, and any exception it
     * throws becomes the failed flag plus a null result. onPostExecute then runs on the UI thread.
     * Subclasses also provide retry, which starts a fresh instance, because an AsyncTask instance
     * can execute only once.
     */
    private abstract class LoadTask extends AsyncTask<Void, Integer, ArrayList<String>> {

        private boolean failed = false;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return load();
        }

        private ArrayList<String> load() {
            try {
                return fetchItems();
            } catch (Exception e) {
                failed = true;

                return null;
            }
        }

        abstract void retry();

        abstract ArrayList<String> fetchItems() throws Exception;

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Once the activity is finishing, no dialog is shown and no adapter is set on the
            // closing screen.
            if (isFinishing()) {
                return;
            }

            if (null != progressDialog) {
                progressDialog.cancel();
            }

            // Set back to null so the guard in a later onResume lets a new load start; a retry
            // starts its task without a new wait dialog.
            progressDialog = null;

            // Yes runs retry with a new task of the same kind. No leaves with RESULT_CANCELED.
            if (failed) {

                Dialogs
                    .showDialog(
                        CarInformationDataSelectorActivity.this,
                        getString(R.string.popup_headline_error),
                        getString(R.string.popup_server_error_retry),
                        getString(R.string.yes),
                        getString(R.string.no),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                retry();
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CarInformationDataSelectorActivity.this.setResult(RESULT_CANCELED);
                                CarInformationDataSelectorActivity.this.finish();
                            }
                        }
                    );

                return;
            }

            SelectorListAdapter adapter = new SelectorListAdapter(
                CarInformationDataSelectorActivity.this, result, mSelectedValue, false
            );

            mListView.setAdapter(adapter);
            // The click listener is attached only after data arrives, so the list ignores taps
            // until it is filled.
            mListView.setOnItemClickListener(CarInformationDataSelectorActivity.this);
        }

    }

    /**
     * Keeps only the manufacturer name from each fetched object, in the order the server sends
     * them.
     */
    private final class ManufacturerTask extends LoadTask {

        @Override
        final ArrayList<String> fetchItems() throws Exception {
            HttpJsonClient client = new HttpJsonClient();

            // The address carries the api key as a query parameter and goes through
            // HttpJsonClient.encodeUrl before the fetch.
            Uri uri = new Uri.Builder().scheme("https")
                .encodedAuthority("obdinfo.example/rss/manufacturers/search")
                .appendQueryParameter("apikey", "YOUR_API_KEY").build();

            String url = uri.toString();
            url = HttpJsonClient.encodeUrl(url);
            // Any exception from the fetch or the loop, such as a null array, is caught in load
            // and leads to the retry dialog.
            CarDataBaseManufacturer[] objectArray = client.fetchArray(url, CarDataBaseManufacturer[].class);

            ArrayList<String> tmp = new ArrayList<>();
            for (int i = 0; i < objectArray.length; i++) {
                tmp.add(i, objectArray[i].manufacturer);
            }

            // The "other" entry is inserted after the loop, so it is always row 0 and the server
            // items move to rows 1 to n; for example three manufacturers give a four-row list.
            tmp.add(0, getString(R.string.carinformation_other));

            return tmp;
        }

        @Override
        final void retry() {
            (new ManufacturerTask()).execute();
        }
    }

    private final class ModelTask extends LoadTask {

        @Override
        final ArrayList<String> fetchItems() throws Exception {
            HttpJsonClient client = new HttpJsonClient();

            Uri uri = new Uri.Builder().scheme("https")
                .encodedAuthority("obdinfo.example/rss/manufacturers/" + manufacturer + "/models/search")
                .appendQueryParameter("apikey", "YOUR_API_KEY").build();

            String url = uri.toString();
            url = HttpJsonClient.encodeUrl(url);

            CarDataBaseModel[] objectArray = client.fetchArray(url, CarDataBaseModel[].class);

            ArrayList<String> tmp = new ArrayList<>();
            for (int i = 0; i < objectArray.length; i++) {
                tmp.add(i, objectArray[i].model);
            }

            tmp.add(0, getString(R.string.carinformation_other));

            return tmp;
        }

        @Override
        final void retry() {
            (new ModelTask()).execute();
        }
    }

    /**
     * Turns each year record into a range label: "from - to" when to is positive, otherwise from
     * followed by the localized "today" text. For example, from 2004 and to 2010 give "2004 -
     * 2010", and from 2015 with to 0 gives "2015 - " plus that text.
     */
    private final class YearTask extends LoadTask {

        @Override
        final ArrayList<String> fetchItems() throws Exception {
            HttpJsonClient client = new HttpJsonClient();

            Uri uri = new Uri.Builder().scheme("https").encodedAuthority(
                "obdinfo.example/rss/manufacturers/" + manufacturer + "/models/" + model + "/years/search"
            )
                .appendQueryParameter("apikey", "YOUR_API_KEY").build();
            String url = uri.toString();
            url = HttpJsonClient.encodeUrl(url);
            CarDataBaseYear[] objectArray = client.fetchArray(url, CarDataBaseYear[].class);

            ArrayList<String> tmp = new ArrayList<>();

            for (int i = 0; i < objectArray.length; i++) {
                // Concatenating with an empty string turns the numeric from value into text.
                String value = "" + objectArray[i].from;

                if (objectArray[i].to > 0) {
                    value += " - " + objectArray[i].to;
                } else {
                    value += " - " + getString(R.string.carinformation_today);
                }

                tmp.add(i, value);
            }

            tmp.add(0, getString(R.string.carinformation_other));

            return tmp;
        }

        @Override
        final void retry() {
            (new YearTask()).execute();
        }
    }

}
