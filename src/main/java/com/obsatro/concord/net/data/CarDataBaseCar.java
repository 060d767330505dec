/*
 * Serializable record of one vehicle entry with its description, year range, manufacturer, model,
 * fit and port-location codes and two flags; getYearText turns the year range into display text.
 */
package com.obsatro.concord.net.data;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CarDataBaseCar implements Serializable {

    private static final long serialVersionUID = -6140804190201774245L;

    public String description;
    /**
     * -1 marks an unset year, which getYearText checks for.
     */
    public int from = -1;
    public int to = -1;
    public Mechanicalfit mechanicalfit;
    public String manufacturer;
    public PortLocation portlocation;
    public String model;
    public boolean cover = false;
    public boolean supported = false;

    /**
     * Example output: "2005 - 2012"
     */
    public String getYearText() {
        String yearText = "" + from;
        // An end year of 0 or less leaves only the start, e.g. from 2005, to -1 gives "2005".
        if (to > 0) {
            yearText += " - " + to;
        }
        // Without a start year only the end year shows, e.g. from -1, to 2012 gives "2012"; with
        // both unset the text is "-1".
        if (from == -1) {
            yearText = "" + to;
        }
        return yearText;
    }

    public static class Mechanicalfit implements Serializable {
        private static final long serialVersionUID = -9079119995772634279L;

        public int value = -1;
        public String text;
    }

    public static class PortLocation implements Serializable {
        private static final long serialVersionUID = -5621836017698160468L;

        public int value = -1;
        public String text;
    }

}
