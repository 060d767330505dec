/*
 * Shows the stored car profile (name, description, manufacturer, model, year, red-line RPM and
 * photo) with a car health status built from diagnostic trouble codes. updateCarInfo reads the
 * profile from UserPrefs on create and again on every resume, so changes made in the edit screen
 * appear on return. Trouble codes arrive as AppEvents through EventBus. onCreate posts a request,
 * a dongle connect posts another, and the response is stored under the car_health preference
 * before updateCarHealth redraws the status. The health button opens the detail screen and is
 * styled enabled only while codes are present.
 */
package com.obsatro.concord.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class ProfileCarActivity extends BaseActivity {

    private static final String TAG = ProfileCarActivity.class.getName();

    private ImageView carImage;
    private TextView nameText;
    private TextView descriptionText;
    private TextView redRpmText;

    private TextView manufacturerText;
    private TextView modelText;
    private TextView yearText;

    private Button checkHealthButton;
    private TextView carStatusText;
    private ImageView carStatusImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.activity_profile_car);

        // The back bar's right-hand text becomes a visible Edit action; it and the car image both
        // open the edit screen.
        TextView rightText = (TextView) this.createBackActionBar(getString(R.string.headline_profile_car), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileCarActivity.this.finish();
            }
        }).findViewById(R.id.ab_righttext);

        rightText.setText(R.string.edit);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileCarActivity.this, ProfileCarEditActivity.class);
                ProfileCarActivity.this.startActivity(intent);
            }
        });

        this.findViewById(R.id.settings_my_profile_car_image).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileCarActivity.this, ProfileCarEditActivity.class);
                ProfileCarActivity.this.startActivity(intent);
            }
        });

        carImage = (ImageView) findViewById(R.id.settings_img_car);
        nameText = (TextView) findViewById(R.id.settings_mycar_name);
        descriptionText = (TextView) findViewById(R.id.settings_mycar_description);

        redRpmText = (TextView) findViewById(R.id.settings_mycar_redrpm_text);
        carStatusText = (TextView) findViewById(R.id.settings_mycar_carstatus);
        carStatusImage = (ImageView) findViewById(R.id.settings_mycar_carstatus_image);

        checkHealthButton = (Button) findViewById(R.id.profile_car_check_health_button);

        manufacturerText = (TextView) findViewById(R.id.settings_mycar_manufactur);
        modelText = (TextView) findViewById(R.id.settings_mycar_model);
        yearText = (TextView) findViewById(R.id.settings_mycar_year);

        checkHealthButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ProfileCarActivity.this, ProfileCarHealthActivity.class);
                ProfileCarActivity.this.startActivity(intent);
            }
        });

        View baseLayout = this.getWindow().getDecorView().getRootView();
        FontManager.applyFontToView(baseLayout);
        // The health button starts styled as disabled; updateCarHealth switches it to enabled only
        // when trouble codes are stored.
        ViewStyles.styleDisabledButton(checkHealthButton);
        this.attachSwipeListener(baseLayout, true);

        this.updateCarInfo();
        // Asks for the current trouble-code list right away; the answer comes back as a
        // RESPONSE_OBD_DTC_LIST event handled in onEvent.
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.REQUEST_OBD_DTC_LIST));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return, so values saved in the edit screen are shown without
        // recreating the activity.
        this.updateCarInfo();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Copies each profile value from UserPrefs into its view, then refreshes the health status.
     */
    private void updateCarInfo() {
        final UserPrefs prefs = UserPrefs.getInstance();
        // The stored maximum RPM is inserted into the red-line text by String.format.
        this.redRpmText.setText(String.format(this.getString(R.string.mycar_redrpm_starts_at_text), prefs.getCarMaxRpm()));

        final String carName = prefs.getCarName();
        // An empty stored name falls back to the default car label.
        if (carName.length() == 0)
            this.nameText.setText(R.string.mycar_default);
        else
            this.nameText.setText(carName);

        ViewStyles.setQuotedText(descriptionText, prefs.getCarDescription(), true);
        ViewStyles.setQuotedText(manufacturerText, prefs.getCarManufacturer(), false);
        ViewStyles.setQuotedText(modelText, prefs.getCarModel(), false);
        ViewStyles.setQuotedText(yearText, prefs.getCarYear(), false);
        // A saved car photo gets the regular padding; without one, the bundled default car image
        // is shown with its own padding.
        int padding = 0;
        Bitmap bitmap = UserPrefs.getInstance().loadBitmap("-car.png");
        if (bitmap == null) {
            padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_car);
        }
        else {
            padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);
        }
        carImage.setPadding(padding, padding, padding, padding);
        carImage.setImageBitmap(bitmap);
        this.updateCarHealth();
    }

    /**
     * Three states. With no stored set there is no data yet, so a dongle hint is shown and the
     * icon hidden. An empty set means no trouble codes and shows OK with the good icon. Any codes
     * show the bad icon and enable-style the health button.
     */
    private void updateCarHealth() {
        final UserPrefs prefs = UserPrefs.getInstance();
        final Set<String> carHealth = prefs.getCarHealth();
        if ( carHealth == null ) {
            this.carStatusText.setText(this.getString(R.string.profile_car_carhealth_availible_if_dongle));
            this.carStatusImage.setVisibility(View.GONE);
        }
        else if (carHealth.isEmpty()) {
            this.carStatusText.setText(this.getString(R.string.profile_car_carstatus_is_ok));
            this.carStatusImage.setVisibility(View.VISIBLE);
            this.carStatusImage.setImageResource(R.drawable.carstatus_good);
            ViewStyles.styleDisabledButton(this.checkHealthButton);
        }
        else {
            this.carStatusText.setText(this.getString(R.string.profile_car_carstatus_is_bad));
            this.carStatusImage.setVisibility(View.VISIBLE);
            this.carStatusImage.setImageResource(R.drawable.carstatus_bad);
            ViewStyles.styleEnabledButton(this.checkHealthButton);
        }
    }

    @Subscribe
    public void onEvent(AppEvent event) {
        // A dongle connection requests the trouble codes again, so the status reflects the newly
        // connected car.
        if (event.type == AppEvent.EventType.DONGLE_CONNECT) {
            EventBus.getDefault().post( new AppEvent(AppEvent.EventType.REQUEST_OBD_DTC_LIST) );
        }
        if (event.type == AppEvent.EventType.RESPONSE_OBD_DTC_LIST) {
            new StringBuilder("DTC Event received: '").append(event.dtcPayload.dtcCodes).append("'");
            // Codes are copied into a fresh set, dropping duplicates; a null code list is stored
            // as an empty set, which updateCarHealth then shows as OK.
            Set<String> dtcCodes = new HashSet<String>();
            if (event.dtcPayload.dtcCodes != null) {
                for (String code : event.dtcPayload.dtcCodes) {
                    dtcCodes.add(code);
                }
            }
            final UserPrefs prefs = UserPrefs.getInstance();
            // The set is saved under car_health with apply, then the status is redrawn.
            prefs.prefs.edit().putStringSet("car_health", dtcCodes).apply();
            this.updateCarHealth();
        }
    }
}
