/*
 * Shows the side menu: a header with the user's nickname, car name and two profile images, a fuel
 * card section, and rows that open other screens, a web page or start a sync. The fragment is
 * registered with the default EventBus from onCreate until onDetach. In that span, settings
 * events, branding events and onResume all lead to refreshViews, which rereads UserPrefs and the
 * app properties and rewrites the views. Tapping the sync row stores a wait dialog in syncDialog
 * and starts SyncService; the AppEvent callbacks then use that field to close the dialog and
 * report failures.
 */
package com.obsatro.concord.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.BrandingChange;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.background.SyncService;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FeedbackInfo;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.fuelcard.FuelLogActivity;
import com.obsatro.concord.net.model.property.AppProperties;
import com.obsatro.concord.net.model.property.Branding;
import com.obsatro.concord.stationfinder.ui.StationFinderActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SideMenuFragment extends Fragment {
    /**
     * Tag passed to Logger for the failure messages written in onEvent.
     */
    private static final String LOG_TAG = "com.obsatro.concord.settings.f";
    /**
     * Views looked up once in onCreateView; refreshViews dereferences them, so it needs
     * onCreateView to have run first.
     */
    private View menuHeader;
    private TextView nicknameView;
    private TextView carNameView;
    private ImageView personImage;
    private ImageView carImage;
    /**
     * onEvent ignores every event while this is null; the failure path sets it back to null, while
     * SYNC_FINISHED only dismisses it.
     */
    private Dialog syncDialog;
    private View fuelCardSection;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    /**
     * Rereads the prefs each time the menu comes back to the front, so values changed while
     * another screen was showing appear on return.
     */
    @Override
    public final void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        final View fragmentView = inflater.inflate(R.layout.settings_side_menu_fragment, container, false);

        this.menuHeader = fragmentView.findViewById(R.id.menu_header);
        this.personImage = (ImageView) fragmentView.findViewById(R.id.settings_img_person);
        this.carImage = (ImageView) fragmentView.findViewById(R.id.settings_img_car);
        this.nicknameView = (TextView) fragmentView.findViewById(R.id.settings_nickname);
        this.carNameView = (TextView) fragmentView.findViewById(R.id.settings_carname);
        this.fuelCardSection = fragmentView.findViewById(R.id.fuel_card_section);

        fragmentView.findViewById(R.id.settings_my_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), ProfileUserActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_my_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), ProfileCarActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_carfinder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), CarFinderActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_station_finder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), StationFinderActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_fuel_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), FuelLogActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_dongle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), SettingsYourDongleActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_manage_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), SettingsManageAccountActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_synchronize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Syncing starts only while App reports inForeground; otherwise an error dialog is
                // shown and no service is started.
                if (!App.getInstance().inForeground) {
                    Dialogs.showOkDialog(getActivity(), getString(R.string.popup_headline_error),
                            getString(R.string.settings_no_sync_reason_no_connection_to_dongle));

                    return;
                }

                // Kept in the field so onEvent can dismiss it when SyncService reports a failure
                // or completion.
                syncDialog = Dialogs.showCancelableWaitDialog((Activity) getActivity(),
                        getString(R.string.dongle_sync_in_process), getString(R.string.dismiss),
                        (DialogInterface.OnCancelListener) null);

                Intent i = new Intent(getActivity(), SyncService.class);
                i.setAction("passive");
                getActivity().startService(i);
            }
        });

        fragmentView.findViewById(R.id.settings_item_feedback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The built URI, based on the SupportWebUrl string, is opened by whatever app
                // handles ACTION_VIEW for it.
                Uri uri = FeedbackInfo.buildFeedbackUri(getString(R.string.SupportWebUrl));
                // The message is built but not logged
                new StringBuilder("goToFeedbackWebPage - will go to: ").append(uri.toString());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        fragmentView.findViewById(R.id.settings_item_legal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(getActivity(), SettingsLegalActivity.class));
            }
        });

        fragmentView.findViewById(R.id.settings_item_about).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsLegalWebActivity.class);
                // The path is relative and depends on the language: with the language code "de" it
                // becomes "html/de/about.html".
                intent.putExtra("url",
                        "html/" + AppUtils.getLanguageCode() + "/about.html");
                intent.putExtra("title",
                        getString(R.string.headline_about));
                startActivity(intent);
            }
        });

        // Applies the app font across the whole inflated tree, then fills the views so the
        // fragment returns already populated.
        FontManager.applyFontToView(fragmentView);
        refreshViews();

        return fragmentView;
    }

    /**
     * Any ConfigKey event refreshes the menu, whichever key changed; with no thread mode given,
     * EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onSettingsChanged(ConfigKey configKey) {
        refreshViews();
    }

    /**
     * Runs on the main thread and refreshes only for BRANDING_CHANGED, since the branding decides
     * whether the fuel card section shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrandingChanged(final BrandingChange brandingChange) {
        if (brandingChange.equals(BrandingChange.BRANDING_CHANGED)) {
            refreshViews();
        }
    }

    /**
     * Rebuilds the header and the fuel card from the current UserPrefs and App settings, and needs
     * a context to resolve dimensions.
     */
    private void refreshViews() {
        final UserPrefs userPrefs = UserPrefs.getInstance();
        this.nicknameView.setText(userPrefs.getNickname());
        this.carNameView.setText(userPrefs.getCarName());

        Resources res = getContext().getResources();
        int normalTopBottomMargin = res.getDimensionPixelSize(R.dimen.settings_element_padding);
        // The header keeps its bottom padding when either name is non-empty and drops it to 0 when
        // both are empty; because "".equals(null) is false, a null name counts as present.
        if (!"".equals(userPrefs.getNickname()) || !"".equals(userPrefs.getCarName())) {
            menuHeader.setPadding(0, normalTopBottomMargin, 0, normalTopBottomMargin);
        } else {
            menuHeader.setPadding(0, normalTopBottomMargin, 0, 0);
        }

        // When no stored image exists (loadImage returns null), the default drawable is shown with
        // its own, different padding.
        Bitmap userImage = userPrefs.loadImage("-user.png");
        int padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);
        if (userImage == null) {
            padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);
            userImage = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_person);
        }

        this.personImage.setPadding(padding, padding, padding, padding);
        this.personImage.setImageBitmap(userImage);

        Bitmap carImage = userPrefs.loadImage("-car.png");
        // Padding is reset to the normal value here so the fallback padding of the user image does
        // not carry over to the car image.
        padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding);
        if (carImage == null) {
            padding = getResources().getDimensionPixelSize(R.dimen.profile_image_padding_default_image);
            carImage = BitmapFactory.decodeResource(getResources(), R.drawable.settings_default_car);
        }

        this.carImage.setPadding(padding, padding, padding, padding);
        this.carImage.setImageBitmap(carImage);

        AppProperties props = App.getInstance().settings.properties;
        // The fuel card shows only when a branding is set and its type is ARAL or BP, taking its
        // name and image from that type's resource ids; any other case, including a null branding,
        // hides the section with GONE so it takes no space.
        if (props.branding != null && !props.branding.getType().equals(Branding.Type.UNKNOWN)
                && (Branding.Type.ARAL.equals(props.branding.getType())
                || Branding.Type.BP.equals(props.branding.getType()))) {
            Branding.Type fuelBranding = props.branding.getType();

            TextView fuelCardName = (TextView) this.fuelCardSection.findViewById(R.id.fuel_card_name);
            fuelCardName.setText(fuelBranding.nameResId);

            ImageView fuelCardImage = (ImageView) this.fuelCardSection.findViewById(R.id.fuel_card_image);
            fuelCardImage.setImageDrawable(ContextCompat.getDrawable(App.getInstance(), fuelBranding.imageResId));

            this.fuelCardSection.setVisibility(View.VISIBLE);
        } else {
            this.fuelCardSection.setVisibility(View.GONE);
        }
    }

    /**
     * Handles progress (or completion) events generated during the sync process.
     */
    @Subscribe
    public void onEvent(AppEvent event) {
        // Events arriving while no sync dialog is tracked are dropped.
        if (this.syncDialog == null) {
            return;
        }
        switch (event.type) {
            case ERROR:
            case DONGLE_FINALLY_FAILED:
            case SYNC_FAILED:
                // Each failure type closes the dialog and logs the event, adding the payload's
                // error and message when a payload exists. It then shows an error dialog and
                // clears the field so later events are ignored.
                this.syncDialog.dismiss();

                StringBuilder sb = new StringBuilder().append(event);
                sb.append(event.errorPayload != null ?
                        " " + event.errorPayload.error + " " + event.errorPayload.message : "");
                Logger.error(LOG_TAG, sb.toString());

                Dialogs.showOkDialog(getActivity(), getString(R.string.popup_headline_error),
                        getString(R.string.settings_dongle_sync_failed));
                this.syncDialog = null;
                break;
            case SYNC_FINISHED:
                // Dismisses only if the dialog is still showing, and logs any exception from
                // dismiss instead of throwing it.
                if (this.syncDialog.isShowing()) {
                    try {
                        this.syncDialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, "Impossible to dismiss sync waiting dialog.");
                    }
                }
                break;
            // Other event types leave the dialog open.
            default:
        }
    }
}
