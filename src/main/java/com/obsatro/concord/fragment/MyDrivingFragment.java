/*
 * Shows the user's latest badge and driving type, and retitles the host's action bar while
 * attached. It registers on the default EventBus in onCreate and unregisters in onDestroy.
 * Distance events refresh the badge and Range2 events refresh the driving type, both on the UI
 * thread and only after a view exists. The inflated view is cached in rootView and reused on later
 * onCreateView calls, and each call refreshes both sections. onDestroy expects the host to be
 * MainActivity and puts back the title and icons that onAttach replaced.
 */
package com.obsatro.concord.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.badges.Badge;
import com.obsatro.concord.badges.BadgeManagerCore;
import com.obsatro.concord.badges.BadgesActivity;
import com.obsatro.concord.event.Distance;
import com.obsatro.concord.event.Range2;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DateFormat;
import java.util.Date;

public class MyDrivingFragment extends Fragment {

    private static final String TAG = "com.obsatro.concord.fragment.h";

    /**
     * Set at the end of onCreateView. Events and onResume skip refreshes until then, because the
     * view fields are still null before the first view is built.
     */
    private boolean viewCreated = false;

    private TextView badgeNameView;
    private ImageView badgeStarView;
    private ImageView badgeImageView;
    private TextView badgeInfoView;
    private View badgeLayout;
    private ViewGroup rootView;

    private TextView initialSelectedView;
    private TextView lastUpdateView;
    private TextView currentNameView;
    private ImageView currentImageView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // unregister
        EventBus.getDefault().unregister(this);

        //Restore actual selection
        final MainActivity mainActivity = (MainActivity) getActivity();
        // The cast requires the host to be MainActivity. The title is restored for the pager page
        // currently shown, and both action bar icons are reset, undoing the ones onAttach set.
        mainActivity.setDashboardTitle(mainActivity.pager.getCurrentItem());
        ImageView imgRight = (ImageView) mainActivity.getActionBar().getCustomView()
                .findViewById(R.id.ab_righticon);
        imgRight.setImageResource(R.drawable.ab_icon_gamification);
        ImageView imgLeft = (ImageView) mainActivity.getActionBar().getCustomView()
                .findViewById(R.id.ab_lefticon);
        imgLeft.setImageResource(R.drawable.menu_icon);

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(final Distance event) {
        if (viewCreated) {
            // EventBus delivers on the posting thread by default, which need not be the UI thread,
            // so the view update is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    updateBadge();
                }
            });
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Changes the host's custom action bar title and both icons; nothing changes when the bar
        // or its custom view is missing.
        final ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            final View view = actionBar.getCustomView();
            if (view != null) {
                ((TextView) view.findViewById(
                        R.id.ab_title)).setText(R.string.headline_my_driving);
                ImageView imgRight = (ImageView) view.findViewById(R.id.ab_righticon);
                imgRight.setImageResource(R.drawable.ab_icon_dashboards);
                ImageView imgLeft = (ImageView) view.findViewById(R.id.ab_lefticon);
                imgLeft.setImageResource(R.drawable.icon_share);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated) {
            updateBadge();
        }
    }

    private void updateBadge() {
        BadgeManagerCore badgeManager = App.getInstance().badgeManager;
        long now = 0;
        int last = -1;
        // Picks the badge with the largest positive receivedTime. The strict comparison keeps the
        // earlier index on ties, so times 0, 5, 9, 9 select index 2. If every time is zero or
        // negative, last stays -1.
        for (int i = 0; i < badgeManager.badges.length; i++) {
            long receivedTime = badgeManager.badges[i].receivedTime;
            if (receivedTime > 0 && receivedTime > now) {
                now      = receivedTime;
                last     = i;
            }
        }
        Badge badge = last < 0 ? null : badgeManager.badges[last];

        // With no earned badge, the name and star are hidden and the image is made invisible so it
        // still holds its space. A centred placeholder message is shown instead.
        if (badge == null) {
            badgeNameView.setText(null);
            badgeNameView.setVisibility(View.GONE);
            badgeStarView.setVisibility(View.GONE);
            badgeImageView.setVisibility(View.INVISIBLE);
            badgeInfoView.setGravity(Gravity.CENTER);
            badgeInfoView.setText(getString(R.string.mydriving_no_badge_earned_yet));
        } else {
            badgeInfoView.setGravity(Gravity.RIGHT);
            badgeInfoView.setText(getString(R.string.mydriving_your_latest_badge));
            badgeNameView.setText(badge.titleResId);
            // The star marks a badge still flagged as new; INVISIBLE keeps its space in the
            // layout.
            badgeStarView.setVisibility(badge.isNew ? View.VISIBLE : View.INVISIBLE);

            badgeImageView.setImageResource(badge.getDrawableId(false));
            badgeImageView.setVisibility(View.VISIBLE);
            badgeNameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Removed cached view if there is one
        if (rootView != null) {
            // A view cached from an earlier call may still belong to the old container, and a view
            // can have only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mydriving, container, false);

            this.initialSelectedView = (TextView) this.rootView.findViewById(R
                    .id.mydriving_driving_type_intial_selected);
            this.lastUpdateView = (TextView) this.rootView.findViewById(R.id
                    .mydriving_driving_type_last_update);
            this.currentNameView = (TextView) this.rootView.findViewById(R.id
                    .mydriving_driving_type_current_name);
            this.currentImageView = (ImageView) this.rootView.findViewById(R.id
                    .mydriving_driving_type_current_image);

            badgeLayout = rootView.findViewById(R.id.mydriving_layout_badge);
            badgeNameView = (TextView) rootView.findViewById(R.id.mydriving_badgename);
            badgeStarView = (ImageView) rootView.findViewById(R.id.mydriving_badge_star);
            badgeImageView = (ImageView) rootView.findViewById(R.id.mydriving_badge_image);
            badgeInfoView = (TextView) rootView.findViewById(R.id.mydriving_badge_info);

            FontManager.applyFontRecursively(rootView);

            //Click on badge layout
            badgeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                    startActivity(new Intent(getActivity(), BadgesActivity.class));
                }
            });

            // Renders the cached view into a hardware layer.
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Runs on every call, including reuse of the cached view, so the badge and driving type
        // are current each time the view is shown.
        updateBadge();
        updateDrivingType();

        viewCreated = true;
        return this.rootView;
    }

    private void updateDrivingType() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        // The default of -1 applies when no value is stored. Any value other than 1, 2 or 3 leaves
        // the initial label as the layout set it.
        int initialSelected  = userPrefs.prefs.getInt("selected_drivertype", -1);
        switch (initialSelected) {
            case 1:
                this.initialSelectedView.setText(R.string.DriverTypeEco);
                break;
            case 2:
                this.initialSelectedView.setText(R.string.DriverTypeComfort);
                break;
            case 3:
                this.initialSelectedView.setText(R.string.DriverTypeSport);
                break;
            default:
                break;
        }
        long    lastCheck      = userPrefs.getLastDriverTypeChecked();
        if (lastCheck > 0) {
            DateFormat df = DateFormat.getDateInstance();
            // The date uses the default locale's date format, and its spaces become non-breaking
            // spaces so the date does not wrap across lines.
            String finalString = getString(R.string.mydriving_driving_type_last_update_formater);
            lastUpdateView.setText(String.format(finalString,
                    df.format(new Date(userPrefs.getLastDriverTypeChecked()))
                    .replace(" ", "\u00a0")));
        }
        int currentDriverType  = userPrefs.getCurrentDriverType();

        new StringBuilder("REFRESH DRIVING TYPE ").append(initialSelected).append(" ")
                .append(currentDriverType);
        // As with the initial type, only 1, 2 and 3 change the current name and image; other
        // values leave them unchanged.
        switch (currentDriverType) {
            case 1:
                this.currentNameView.setText(R.string.DriverTypeEco);
                this.currentImageView.setImageResource(R.drawable.setup_quiz_icon_1_big);
                break;
            case 2:
                this.currentNameView.setText(R.string.DriverTypeComfort);
                this.currentImageView.setImageResource(R.drawable.setup_quiz_icon_2_big);
                break;
            case 3:
                this.currentNameView.setText(R.string.DriverTypeSport);
                this.currentImageView.setImageResource(R.drawable.setup_quiz_icon_3_big);
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEvent(final Range2 event) {
        // Range2 events that arrive before the first view is built are dropped rather than queued.
        if (!viewCreated) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                updateDrivingType();
            }
        });
    }

}
