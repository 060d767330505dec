/*
 * Supplies the four dashboard pages (score, driving, expert and track) to a ViewPager with an icon
 * indicator. Each page's fragment is created the first time it is asked for and cached in its own
 * field, so later calls return the same instance. Titles and icons are looked up by position in
 * parallel arrays.
 */
package com.obsatro.concord.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obsatro.concord.R;
import com.obsatro.concord.expert.ExpertDashboardFragment;
import com.obsatro.concord.fragment.DrivingDashboardFragment;
import com.obsatro.concord.score.ui.ScoreDashboardFragment;
import com.obsatro.concord.tracking.ui.TrackDashboardFragment;
import com.viewpagerindicator.IconPagerAdapter;

public final class DashboardPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * The order here must match the cases in getItem: position 0 is "Score", 1 is "Driving", and
     * so on.
     */
    protected static final String[] titles = new String[] {
        "Score", "Driving", "Expert", "Track"
    };
    protected static final int[] icons = new int[] {
        R.drawable.iconpageindicator, R.drawable.iconpageindicator,
        R.drawable.iconpageindicator, R.drawable.iconpageindicator,
    };

    /**
     * Fixed at 4, the length of titles, which matches getItem's cases 0 to 3; any other position
     * throws.
     */
    private int count = titles.length;
    private Fragment scoreFragment;
    private Fragment drivingFragment;
    private Fragment expertFragment;
    private Fragment trackingFragment;

    public DashboardPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position; the cached
     * fields make repeated calls return the same fragment.
     */
    @Override
    public Fragment getItem(final int position) {
        switch (position) {
        case 0:
            if (scoreFragment == null) {
                scoreFragment = new ScoreDashboardFragment();
            }
            return scoreFragment;
        case 1:
            if (drivingFragment == null) {
                drivingFragment = new DrivingDashboardFragment();
            }
            return drivingFragment;
        case 2:
            if (expertFragment == null) {
                expertFragment = new ExpertDashboardFragment();
            }
            return expertFragment;
        case 3:
            if (trackingFragment == null) {
                trackingFragment = new TrackDashboardFragment();
            }
            return trackingFragment;
        default:
            throw new IllegalArgumentException("Unknown dashboard no. " + position);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // The modulo keeps the index in range; for example position 5 gives 5 % 4 = 1, "Driving".
        return titles[position % titles.length];
    }

    @Override
    public int getIconResId(final int position) {
        return icons[position % icons.length];
    }
}
