/*
 * Shows one timeframe's list of periods between left and right arrows and posts the KPI for the
 * chosen period on the EventBus. newInstance turns each DrivingEventSummary into a serializable
 * DatePeriod and stores that list and the label in the fragment arguments, so the fragment can be
 * rebuilt from them. getPeriods reads the list back lazily and starts the selection at the last
 * period. Arrow clicks move selectedIndex, update the date text and arrows, and call
 * publishSelectedKpi, which looks up the matching KPI in KpiDatabase by day, month and year.
 */
package com.obsatro.concord.summary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.KpiDatabase;
import com.obsatro.concord.fragment.BaseFragment;
import com.obsatro.concord.prefs.FontManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class SummaryPeriodSelector extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "com.obsatro.concord.summary.ui.a";

    private TextView dateText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewGroup rootView;
    /**
     * Resolved from the label argument both in newInstance and in onCreate, so it is set on a
     * recreated fragment too; the pager adapter reads it for page titles.
     */
    String title;

    private ArrayList<DatePeriod> periods = null;
    /**
     * Index into the period list; valid only after getPeriods has run, and -1 for an empty list.
     */
    private int selectedIndex;

    public static SummaryPeriodSelector newInstance(int label, List<DrivingEventSummary> dates) {
        final SummaryPeriodSelector frag = new SummaryPeriodSelector();

        Bundle args = new Bundle();
        args.putInt("label", label);

        ArrayList<DatePeriod> datePeriods = new ArrayList<>(dates.size());
        for (DrivingEventSummary date : dates) {
            datePeriods.add(new DatePeriod(date));
        }
        args.putSerializable("list", datePeriods);

        frag.setArguments(args);

        // Sets the title at once so that getPageTitle can read it before onCreate has run.
        frag.loadTitle();
        return frag;
    }

    private ArrayList<DatePeriod> getPeriods() {
        if (periods == null) {
            @SuppressWarnings("unchecked") final ArrayList<DatePeriod> list = (ArrayList<DatePeriod>) getArguments().getSerializable("list");
            periods = list;
            // The selection starts at the last period in list order; for example three periods
            // give index 2, and an empty list gives -1, which callers avoid by checking for
            // emptiness first.
            selectedIndex = periods.size() - 1;
        }
        return periods;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTitle();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_period_selector, null);
        FontManager.applyFontRecursively(rootView);

        dateText = (TextView) rootView.findViewById(R.id.summary_period_selector_date);
        leftArrow = (ImageView) rootView.findViewById(R.id.summary_period_selector_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.summary_period_selector_right);

        if (dateText != null) {
            final ArrayList<DatePeriod> list = getPeriods();
            // With no periods the whole selector is hidden but keeps its space.
            if (list.size() == 0) {
                rootView.setVisibility(View.INVISIBLE);
            } else {
                dateText.setText(list.get(selectedIndex).formatDate());
                // A single period cannot move either way, so both arrows are shown inactive and
                // get no click listener.
                if (list.size() == 1) {
                    rightArrow.setImageResource(R.drawable.arrow_right_inactive);
                    leftArrow.setImageResource(R.drawable.arrow_left_inactive);
                } else {
                    leftArrow.setOnClickListener(this);
                    rightArrow.setOnClickListener(this);
                    updateArrows();
                }
            }
        }
        return rootView;
    }

    public final void publishSelectedKpi() {
        // Skips the lookup only while the activity is finishing; with a null activity the method
        // still proceeds.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        final ArrayList<DatePeriod> list = getPeriods();
        final boolean empty = list.isEmpty();

        Integer day, month, year;
        if (!empty) {
            DatePeriod period = list.get(selectedIndex);
            day = period.day;
            month = period.month;
            year = period.year;
        } else {
            // With no periods, day, month and year all reach toSqlEquals as null.
            day = null;
            month = null;
            year = null;
        }

        final KpiDatabase db = KpiDatabase.getInstance();
        if (db == null) {
            return;
        }
        // Each field becomes a condition built by toSqlEquals; only the first row returned is
        // posted, for SummaryFragment to show in the detail view, and nothing is posted when no
        // row matches.
        final List<DrivingEventSummary> result = db.queryKpis("select * from kpis where day"
                + KpiDatabase.toSqlEquals(day) + " and month"
                + KpiDatabase.toSqlEquals(month) + " and year"
                + KpiDatabase.toSqlEquals(year));
        if (!result.isEmpty()) {
            EventBus.getDefault().post(result.get(0));
        }
    }

    @Override
    public void onClick(View view) {
        StringBuilder sb = new StringBuilder("onclick: ");
        sb.append(view.hashCode());
        sb.append(" ");
        sb.append(dateText.hashCode());

        final ArrayList<DatePeriod> list = getPeriods();

        // Right moves to a later index and left to an earlier one, each only within bounds; for
        // example with three periods at index 2, a right click changes nothing, while a left click
        // moves to 1 and posts that period's KPI.
        if (view == rightArrow && (selectedIndex + 1 < list.size())) {
            selectedIndex++;
            dateText.setText(list.get(selectedIndex).formatDate());
            publishSelectedKpi();
        }
        if (view == leftArrow && selectedIndex > 0) {
            --selectedIndex;
            dateText.setText(list.get(selectedIndex).formatDate());
            publishSelectedKpi();
        }
        // Runs even when no move happened, keeping the arrow images in step with selectedIndex.
        updateArrows();
    }

    private void updateArrows() {
        // An arrow shows active only when a move that way is possible; at index 1 of 3, both
        // arrows are active.
        if ((selectedIndex + 1) < getPeriods().size()) {
            rightArrow.setImageResource(R.drawable.arrow_right_active);
        } else {
            rightArrow.setImageResource(R.drawable.arrow_right_inactive);
        }
        if (selectedIndex > 0) {
            leftArrow.setImageResource(R.drawable.arrow_left_active);
        } else {
            leftArrow.setImageResource(R.drawable.arrow_left_inactive);
        }
    }

    private void loadTitle() {
        title = App.getInstance().getString(getArguments().getInt("label"));
    }


        /**
         * Serializable so that the period list can travel in the fragment arguments; day, month
         * and year come from metric3, metric2 and metric1, and any of them may be null.
         */
        public static final class DatePeriod implements Serializable {
            public final Integer day;
            public final Integer month;
            public final Integer year;

            public DatePeriod(final DrivingEventSummary kpis) {
                this.day = kpis.metric3;
                this.month = kpis.metric2;
                this.year = kpis.metric1;
            }

            public String formatDate() {
                return com.obsatro.concord.summary.helper.SummaryLabelFormatter.formatLabel(day, month, year);
            }

            @Override
            public String toString() {
                return formatDate();
            }

            @Override
            public boolean equals(final Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof DatePeriod)) {
                    return false;
                }

                final DatePeriod other = (DatePeriod) o;

                // Compares all three fields and treats two nulls as equal; hashCode uses the same
                // fields, so equal periods hash alike.
                return new org.apache.commons.lang.builder.EqualsBuilder()
                        .append(day, other.day)
                        .append(month, other.month)
                        .append(year, other.year).isEquals();
            }

            @Override
            public int hashCode() {
                return new org.apache.commons.lang.builder.HashCodeBuilder()
                        .append(day)
                        .append(month)
                        .append(year).toHashCode();
            }
        }
}
