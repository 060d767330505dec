/*
 * Supplies the summary pager with four fixed period pages and relays page selection to them. The
 * constructor builds one SummaryPeriodSelector per timeframe label; the third page takes the list
 * passed as overallKpis and the fourth takes an empty list. When a page is selected,
 * onPageSelected asks that page to post its currently chosen KPI, which is how the shared detail
 * view keeps up with the pager.
 */
package com.obsatro.concord.summary.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEventSummary;

import java.util.ArrayList;
import java.util.List;

public class SummaryPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "com.obsatro.concord.summary.ui.e";

    /**
     * Holds the same fragment instances for the adapter's whole lifetime; getItem returns them
     * instead of creating new ones.
     */
    private List<SummaryPeriodSelector> pages = new ArrayList<>();

    public SummaryPagerAdapter(final FragmentManager fm,
                               List<DrivingEventSummary> dayKpis,
                               List<DrivingEventSummary> monthKpis,
                               List<DrivingEventSummary> overallKpis) {
        super(fm);
        pages.add(SummaryPeriodSelector.newInstance(R.string.SummaryTimeframeDay, dayKpis));
        pages.add(SummaryPeriodSelector.newInstance(R.string.SummaryTimeframeMonth, monthKpis));
        pages.add(SummaryPeriodSelector.newInstance(R.string.SummaryTimeframeYear, overallKpis));
        pages.add(SummaryPeriodSelector.newInstance(R.string.SummaryTimeframeOverall, new ArrayList<DrivingEventSummary>()));
        notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(final int index) {
        return pages.get(index);
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return pages.get(position).title;
    }


    @Override
    public final void onPageSelected(int i) {
        pages.get(i).publishSelectedKpi();
    }

    @Override
    public final void onPageScrolled(int i, float v, int i1) {}

    @Override
    public final void onPageScrollStateChanged(int i) {}
}
