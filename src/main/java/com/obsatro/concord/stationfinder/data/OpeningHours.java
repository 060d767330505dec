package com.obsatro.concord.stationfinder.data;

import android.text.format.DateUtils;

import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.stationfinder.data2.OpeningRange;
import com.obsatro.concord.stationfinder.data2.Station;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Utility class for dealing with station opening hours.
 * Note that we treat station opening hours as recurring.</p>
 */
public final class OpeningHours {

    public static String formatOpeningStatus(long time, Station station) {
        // Determine opening interval for the day(s) of interest.
        // We only care about the past, current, and subsequent day, because we
        // deal with opening and closing times, not with the station being open over
        // multiple days, e.g. from 12:00 on Sunday to 14:30 on Monday.
        final OpeningRange today;
        final OpeningRange tomorrow;
        final OpeningRange yesterday;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Date currentTime = calendar.getTime();

        // Day is represented as timestamp
        long startOfDay = OpeningHours.startOfDay(time);

        // Tuesday to Thursday take the default branch, where all three days use weekday hours.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                yesterday = OpeningHours.parseOpeningHours(startOfDay, station.saturdayOpeningHours); // Saturday
                today = OpeningHours.parseOpeningHours(startOfDay, station.sundayOpeningHours); // Sunday
                // Monday uses the weekday hours.
                tomorrow = OpeningHours.parseOpeningHours(startOfDay, station.weekdayOpeningHours); // Monday
                break;
            case Calendar.MONDAY:
                yesterday = OpeningHours.parseOpeningHours(startOfDay, station.sundayOpeningHours); // Sunday
                today = OpeningHours.parseOpeningHours(startOfDay, station.weekdayOpeningHours); // Monday
                tomorrow = today; // Tuesday
                break;
            case Calendar.FRIDAY:
                yesterday = OpeningHours.parseOpeningHours(startOfDay, station.weekdayOpeningHours); // Thursday
                today = yesterday; // Friday
                tomorrow = OpeningHours.parseOpeningHours(startOfDay, station.saturdayOpeningHours); // Saturday
                break;
            case Calendar.SATURDAY:
                yesterday = OpeningHours.parseOpeningHours(startOfDay, station.weekdayOpeningHours); // Friday
                today = OpeningHours.parseOpeningHours(startOfDay, station.saturdayOpeningHours); // Saturday
                tomorrow = OpeningHours.parseOpeningHours(startOfDay, station.sundayOpeningHours); // Sunday
                break;
            default:
                yesterday = OpeningHours.parseOpeningHours(startOfDay, station.weekdayOpeningHours); // weekday
                today = yesterday; // weekday
                tomorrow = today; // weekday
                break;
        }

        // Without opening hours for the days of interest there is no status to show
        if (yesterday == null || today == null || tomorrow == null) {
            return "";
        }

        // Figure out if the station is open
        if (today.start.getTime() == startOfDay && today.end.getTime() == startOfDay
                && tomorrow.start.getTime() == startOfDay && tomorrow.end.getTime() == startOfDay) {
            return App.getInstance().getResources().getString(R.string.OpeningHours24);
        } else if (yesterday.start.after(yesterday.end) && currentTime.before(yesterday.end)) {
            return String.format(App.getInstance().getResources().getString(R.string.OpeningHoursClosingAt),
                    OpeningHours.formatTime(yesterday.end, true));
        } else if (currentTime.before(today.start)) {
            return String.format(App.getInstance().getResources().getString(R.string.OpeningHoursOpeningAt),
                    OpeningHours.formatTime(today.start, false));
        }

        // Closing time of today, moved to the next day if the range wraps past midnight
        calendar.setTime(today.end);
        // A range whose start is not before its end closes the next day, for example "20:00-02:00"
        // closes at 02:00 tomorrow.
        if (!today.start.before(today.end)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (currentTime.before(calendar.getTime())) {
            return String.format(App.getInstance().getResources().getString(R.string.OpeningHoursClosingAt),
                    OpeningHours.formatTime(today.end, true));
        } else {
            return String.format(App.getInstance().getResources().getString(R.string.OpeningHoursOpeningAt),
                    OpeningHours.formatTime(tomorrow.start, false));
        }
    }

    /**
     * Expects "HH:mm-HH:mm". Parsing in UTC makes each time equal to milliseconds since midnight,
     * for example "06:30" gives 23,400,000, which is then added to relativeToMillis. A null range
     * returns null. Unparsable times throw a RuntimeException.
     */
    public static OpeningRange parseOpeningHours(long relativeToMillis, String timeRange) {
        if (timeRange == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            String[] tokens = timeRange.split("-");
            long start = relativeToMillis + format.parse(tokens[0]).getTime();
            long end = relativeToMillis + format.parse(tokens[1]).getTime();
            return new OpeningRange(new Date(start), new Date(end));
        } catch (ParseException e) {
            throw new RuntimeException("Couldn't parse opening hours!");
        }
    }

    /**
     * Midnight of the given instant in the device's default time zone.
     */
    public static long startOfDay(long nowMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(nowMillis);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTimeInMillis();
    }

    public static String formatTime(Date time, boolean use24as00) {
        String s = DateUtils.formatDateTime(App.getInstance(), time.getTime(), DateUtils.FORMAT_SHOW_TIME);

        // Make sure we get hh:mm, not h:mm
        if (s.charAt(1) == ':') {
            s = '0' + s;
        }

        // Lets a closing time at midnight read as "24:00" instead of "00:00".
        if (use24as00 && "00:00".equals(s)) {
            s = "24:00";
        }

        return s;
    }
}
