/*
 * Builds the station detail view from its arguments: the station is looked up again from
 * STATION_LOCATION, and CURRENT_TIME drives both the current opening status and the weekly hour
 * list. It wires a navigation button and a tap-to-expand hours panel. It adds one text row per day
 * with parseable hours and one feature row per set bit in the station's feature mask. The app font
 * is applied only after all child views exist.
 */
package com.obsatro.concord.stationfinder.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.NavigationLauncher;
import com.obsatro.concord.prefs.ViewStyles;
import com.obsatro.concord.stationfinder.data.OpeningHours;
import com.obsatro.concord.stationfinder.data.ServiceType;
import com.obsatro.concord.stationfinder.data2.OpeningRange;
import com.obsatro.concord.stationfinder.data2.Station;
import com.obsatro.concord.stationfinder.ui.feature.StationFeatureView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public final class StationDetailFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_station_detail, container, false);

        final Bundle args = getArguments();
        // The station is found again from the position in the arguments instead of being passed as
        // an object, so the activity and this fragment both resolve it through the same
        // nearest-station lookup.
        final Station station = App.getInstance().stationFinder.findNearestStation((LatLng) args.getParcelable("STATION_LOCATION"));
        final long currentTime = args.getLong("CURRENT_TIME");

        final TextView navigation = (TextView) rootView.findViewById(R.id.station_detail_navigation);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationLauncher.startNavigation(getActivity(), station.position, true);
            }
        });
        ViewStyles.setPressedBackground(navigation);

        final View openingHours = rootView.findViewById(R.id.station_detail_opening_hours);
        openingHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state is read from the hours panel's own visibility, so arrow and
                // panel stay in step without a separate flag; GONE means expand and switch to the
                // up arrow.
                if (rootView.findViewById(R.id.station_detail_all_hours).getVisibility() == View.GONE) {
                    ((ImageView) rootView.findViewById(R.id.station_detail_arrow))
                            .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_up));
                    rootView.findViewById(R.id.station_detail_all_hours).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) rootView.findViewById(R.id.station_detail_arrow))
                            .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_down));
                    rootView.findViewById(R.id.station_detail_all_hours).setVisibility(View.GONE);
                }
            }
        });
        ViewStyles.setPressedBackground(openingHours);

        ((TextView) rootView.findViewById(R.id.station_detail_current_hours)).setText(
                OpeningHours.formatOpeningStatus(currentTime, station));

        final ViewGroup allHours = (ViewGroup) rootView.findViewById(R.id.station_detail_all_hours);
        // List the days from Monday through Saturday, then Sunday.
        for (int dayOfWeek = Calendar.MONDAY;; dayOfWeek = dayOfWeek < Calendar.SATURDAY ? dayOfWeek + 1 : Calendar.SUNDAY) {
            final TextView dayHours = new TextView(getContext());
            dayHours.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int spacing = getResources().getDimensionPixelSize(R.dimen.station_detail_all_opening_hours_spacing);
            dayHours.setPadding(0, spacing, 0, spacing);
            dayHours.setSingleLine(true);
            dayHours.setMaxLines(1);
            dayHours.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            dayHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_normal));

            // Monday to Friday all share weekdayHours.
            String dayHoursString;
            if (dayOfWeek == Calendar.SATURDAY) {
                dayHoursString = station.saturdayHours;
            } else if (dayOfWeek == Calendar.SUNDAY) {
                dayHoursString = station.sundayHours;
            } else {
                dayHoursString = station.weekdayHours;
            }

            // Every day is parsed against the start of the current day, so only the time of day of
            // the result is shown; a null result means no parseable hours, and that day gets no
            // row.
            final OpeningRange hours = OpeningHours.parseOpeningHours(OpeningHours.startOfDay(currentTime), dayHoursString);
            if (hours != null) {
                // getShortWeekdays is indexed directly by the Calendar day constant, which runs
                // from 1 to 7.
                dayHours.setText(String.format(Locale.getDefault(), "%s %s - %s",
                        DateFormatSymbols.getInstance().getShortWeekdays()[dayOfWeek],
                        OpeningHours.formatTime(hours.start, false),
                        OpeningHours.formatTime(hours.end, true)));

                allHours.addView(dayHours);
            }
            // This check sits after addView so Sunday's row is still added before the loop ends.
            if (dayOfWeek == Calendar.SUNDAY) {
                break;
            }
        }

        final ViewGroup features = (ViewGroup) rootView.findViewById(R.id.station_detail_features);

        for (ServiceType serviceType : ServiceType.values()) {
            // Bit n of features matches the ServiceType with ordinal n: a mask of 5 (binary 101)
            // shows the first and third types, so reordering the enum changes which features
            // appear.
            if ((station.features & (1 << serviceType.ordinal())) != 0) {
                final StationFeatureView feature = new StationFeatureView(getContext());
                feature.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                feature.setDrawable(ContextCompat.getDrawable(getContext(), serviceType.iconResId));
                feature.setText(serviceType.labelResId);
                features.addView(feature);
            }
        }

        // With no matching feature bits the whole features section is hidden rather than shown
        // empty.
        if (features.getChildCount() == 0) {
            rootView.findViewById(R.id.station_detail_features_container).setVisibility(View.GONE);
        }

        // Apply the app font to the whole view tree.
        FontManager.applyFontToView(rootView);

        return rootView;
    }
}
