/*
 * Builds the score dashboard. It inflates the layout, embeds a ScoreMessageStripFragment for
 * messages, and wires the car views, the per-category score texts and a share button. The first
 * display comes from the tracker's last result. Later ScoreResult events from the default EventBus
 * refresh it while the fragment is between onResume and onPause. Sharing goes through
 * ScoreShareHelper, which calls shareScore at once when storage permissions are held, or later
 * once the permission result is forwarded from onRequestPermissionsResult.
 */
package com.obsatro.concord.score.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ShareHelper;
import com.obsatro.concord.score.scoring.ScoreCalculator;
import com.obsatro.concord.score.scoring.ScoreResult;
import com.obsatro.concord.score.scoring.ScoreTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows a dashboard with the driving score
 */
public final class ScoreDashboardFragment extends Fragment {

    private ScoreCarQuadrantStaticView staticView;
    private ScoreCarQuadrantArcView arcView;

    private TextView accelerationText;
    private TextView brakingText;
    private TextView corneringText;
    private TextView idlingText;
    private TextView overallScoreText;

    /**
     * Shared tracker whose lastResult supplies both the first display and the data that is shared.
     */
    private final ScoreTracker viewModel = ScoreTracker.getInstance();

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        final ViewGroup group = (ViewGroup) inflater.inflate(R.layout.fragment_scoredashboard,
                container, false);

        // Add message strip
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The strip is placed as a child fragment into a container view inside this layout.
        ft.replace(R.id.layout_drivingInformationStrip, new ScoreMessageStripFragment());
        ft.commit();

        // Fonts are applied across the whole inflated tree before any text is set.
        FontManager.applyFontRecursively(group);

        accelerationText = (TextView) group.findViewById(R.id.scoredashboard_accel);
        brakingText = (TextView) group.findViewById(R.id.scoredashboard_braking);
        corneringText = (TextView) group.findViewById(R.id.scoredashboard_cornering);
        idlingText = (TextView) group.findViewById(R.id.scoredashboard_idling);
        overallScoreText = (TextView) group.findViewById(R.id.scorecarquadrant_overallscore);

        final ImageView shareButton = (ImageView) group.findViewById(R.id.score_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreShareHelper.shareWithPermission(ScoreDashboardFragment.this);
            }
        });

        staticView = (ScoreCarQuadrantStaticView) group.findViewById(R.id.carquadrant_static);
        arcView = (ScoreCarQuadrantArcView) group.findViewById(R.id.carquadrant_arcbar);

        // Fills the views once at creation, before any result event arrives, so all view fields
        // must already be assigned.
        updateUI(viewModel.lastResult);

        return group;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so results posted while paused are not shown
        // until a new one arrives or the view is recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPause() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                        final int[] grantResults) {
        // Every permission result is passed on; the helper ignores request codes other than its
        // own.
        ScoreShareHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @SuppressLint("InlinedApi")
    final void shareScore() {
        ShareHelper.shareScore(getActivity(), viewModel.lastResult);
    }

    /**
     * Serves both the initial call and ScoreResult events: both car views get the result, and each
     * text view shows its formatted category score.
     */
    @Subscribe
    public final void updateUI(ScoreResult scoreResult) {
        staticView.setScores(scoreResult);
        arcView.setScores(scoreResult);

        final TextView accelerationText = this.accelerationText;
        final TextView brakingText = this.brakingText;
        final TextView corneringText = this.corneringText;
        final TextView idlingText = this.idlingText;
        final TextView overallScoreText = this.overallScoreText;

        accelerationText.setText(ScoreCalculator.formatScore(scoreResult.accelerationScore));
        brakingText.setText(ScoreCalculator.formatScore(scoreResult.brakingScore));
        corneringText.setText(ScoreCalculator.formatScore(scoreResult.corneringScore));
        idlingText.setText(ScoreCalculator.formatScore(scoreResult.idlingScore));
        overallScoreText.setText(ScoreCalculator.formatScore(scoreResult.overallScore));
    }
}
