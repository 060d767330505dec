/*
 * Builds the main screen in onCreate. That covers the event bus registration, the side menu, the
 * custom action bar, the dashboard pager with its indicator and title, live scoring, the logged-in
 * state and the dongle connection. The two action-bar icons change meaning depending on whether
 * MyDrivingFragment is in the main_mydriving frame, which isMyDrivingShown checks. onDestroy
 * reverses the registrations and the dongle connection. A Placeholder event on the bus finishes
 * the activity.
 */
package com.obsatro.concord.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.CarFinderTracker;
import com.obsatro.concord.R;
import com.obsatro.concord.adapter.DashboardPagerAdapter;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.fragment.MyDrivingFragment;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.ShareHelper;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.score.scoring.ScoreTracker;
import com.obsatro.concord.settings.SideMenuFragment;
import com.obsatro.concord.summary.helper.SummaryServiceLauncher;
import com.viewpagerindicator.IconPageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: the dashboards (score, driving, expert, track) in a pager, the side menu and "my driving".
 */
public class MainActivity extends ScreenOnActivity {

    /**
     * Public so that other code can switch dashboards; it is set in onCreate.
     */
    public ViewPager pager;
    /**
     * setDashboardTitle reads its titles, so it must be set before the first setDashboardTitle
     * call.
     */
    private DashboardPagerAdapter adapter;
    /**
     * Kept so onDestroy can unregister it from the event bus.
     */
    private SummaryServiceLauncher summaryServiceLauncher;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEvent(Placeholder); it is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.main_activity);

        // Side menu
        setBehindContentView(R.layout.main_menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_frame, new SideMenuFragment()).commit();

        // Action bar: menu (or share) on the left, "my driving" (or dashboards) on the right
        final ActionBar ab = getActionBar();
        ab.setCustomView(R.layout.main_action_bar);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        final ImageView left = (ImageView) ab.getCustomView().findViewById(R.id.ab_lefticon);
        left.setImageResource(R.drawable.menu_icon);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With "my driving" shown, the left icon starts the storage permission check for
                // sharing; otherwise it opens or closes the side menu.
                if (isMyDrivingShown()) {
                    PermissionHelper.ensureStoragePermission(MainActivity.this);
                } else {
                    toggle();
                }
            }
        });
        final ImageView right = (ImageView) ab.getCustomView().findViewById(R.id.ab_righticon);
        right.setImageResource(R.drawable.ab_icon_gamification);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isMyDrivingShown()) {
                    // Pops the "mydriving" transaction added below. Because it is on the back
                    // stack, the back button closes it too. This uses the platform fragment
                    // manager, which isMyDrivingShown must also query.
                    getFragmentManager().popBackStack();
                } else {
                    getFragmentManager().beginTransaction().add(R.id.main_mydriving, new MyDrivingFragment())
                            .addToBackStack("mydriving").commit();
                }
            }
        });

        // Dashboards
        pager = (ViewPager) findViewById(R.id.main_pager);
        adapter = new DashboardPagerAdapter(getSupportFragmentManager());
        // The indicator below draws one icon per adapter page and follows the pager.
        pager.setAdapter(adapter);
        ((IconPageIndicator) findViewById(R.id.main_indicator)).setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the action-bar title in step with the page the user swipes to.
                setDashboardTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        // The listener only fires on page changes, so the title of the starting page is set here.
        setDashboardTitle(pager.getCurrentItem());

        // Live score from the dongle's profile stream, KPI loading, then the logged-in state (starts badges, usage time)
        if (!EventBus.getDefault().isRegistered(ScoreTracker.INSTANCE)) {
            EventBus.getDefault().register(ScoreTracker.INSTANCE);
        }
        summaryServiceLauncher = new SummaryServiceLauncher(this);
        AccountPrefs.getInstance(this).setLoggedIn(true);
        ShareHelper.deleteOldShareFiles();

        // Dongle link
        final UserPrefs prefs = UserPrefs.getInstance(this);
        // Only connects when a dongle MAC is stored; prefs may be null.
        if (prefs != null && prefs.getDongleMac() != null) {
            // The connection is keyed by MainActivity.class, and onDestroy disconnects with the
            // same key.
            App.getInstance().dongleLink.connect(MainActivity.class, prefs.getUsername(), prefs.getPassword(),
                    prefs.getDongleMac(), false, true);
        }

        PermissionHelper.ensureLocationPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground, not just at creation, so a pending car-finder
        // prompt appears whenever the screen comes back.
        if (CarFinderTracker.isCarFinderPending(this)) {
            CarFinderTracker.showCarFinderPrompt(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Same key as the connect call in onCreate.
        App.getInstance().dongleLink.disconnect(MainActivity.class);
        EventBus.getDefault().unregister(summaryServiceLauncher);
        EventBus.getDefault().unregister(this);
        // super.onDestroy runs last, after this activity's own cleanup.
        super.onDestroy();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(final Placeholder placeholder) {
        // Any Placeholder on the default bus closes this screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the grant results are passed on; the permission names are not.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Shows the title of the given dashboard in the action bar. */
    public final void setDashboardTitle(final int position) {
        ((TextView) getActionBar().getCustomView().findViewById(R.id.ab_title)).setText(adapter.getPageTitle(position));
    }

    /** Location granted: the car finder may record where the car was parked. */
    final void enableLocationFeatures() {
        // Registers the app's monitor once location access is granted.
        App.getInstance().registerMonitor();
    }

    final void onLocationPermissionDenied() {
        Dialogs.showResourceDialog(this, R.string.popup_headline_info, R.string.PermissionCarFinderPositionDenied);
    }

    private boolean isMyDrivingShown() {
        // Shown means a fragment is attached to main_mydriving in the platform fragment manager.
        return getFragmentManager().findFragmentById(R.id.main_mydriving) != null;
    }
}
