/*
 * Turns a KML file into a list of TrackPoint objects for debugging, walking it with an
 * XmlPullParser in which each element handler starts on its element's START_TAG and ends on its
 * END_TAG. parseKml finds the first Document under the kml root. parseDocument gathers line
 * vertices from every Placemark LineString and event samples from every Point, then pairs them by
 * exact coordinate equality. skipElement consumes any element the walk does not handle, so unknown
 * tags never break the nesting. XML and I/O failures are logged and yield an empty list, while
 * malformed numbers or event names surface as unchecked exceptions.
 */
package com.obsatro.concord.debug;

import android.util.Xml;

import com.google.common.collect.EvictingQueue;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.Logger;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.tracking.model.TimedSample;
import com.obsatro.concord.tracking.model.TrackPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KmlTrackReader {
    private static final String logTag = "com.obsatro.concord.debug.b";

    /**
     * Reads a KML file and returns the track points found in it.
     */
    public static List<TrackPoint> parseKml(File kmlFile) {
        // Points are only added at the very end of parseDocument, so a parse error inside the
        // document leaves this list empty when it is returned.
        List<TrackPoint> points = new ArrayList<>();

        try {
            InputStream in = new FileInputStream(kmlFile);
            XmlPullParser kmlParser = Xml.newPullParser();
            // With namespace processing off, tags are matched by their literal names, which is why
            // every require call passes a null namespace.
            kmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            kmlParser.setInput(in, null);
            kmlParser.nextTag();

            kmlParser.require(XmlPullParser.START_TAG, null, "kml");
            // Only the first Document child is parsed: the break ends the loop, and any elements
            // before it are skipped whole.
            while (kmlParser.next() != XmlPullParser.END_TAG) {
                if (kmlParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if (kmlParser.getName().equals("Document")) {
                    parseDocument(kmlParser, points);
                    break;
                } else {
                    skipElement(kmlParser);
                }
            }
            in.close();
        } catch (XmlPullParserException | IOException e) {
            // Only XmlPullParserException and IOException are caught here. NumberFormatException
            // from coordinate or band text, and IllegalArgumentException from an unknown event
            // type name, propagate to the caller.
            Logger.error(logTag, "Error parsing KML. " + e);
        }
        return points;
    }

    private static void parseDocument(XmlPullParser parser, List<TrackPoint> points) throws XmlPullParserException, IOException {
        List<LatLng> rawTrack = new ArrayList<>();
        Map<LatLng, TimedSample> samples = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, "Document");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // The inner loop consumes a Placemark's children up to its END_TAG. Several
            // LineStrings, in one Placemark or many, therefore concatenate into rawTrack in
            // document order.
            if (parser.getName().equals("Placemark")) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getName().equals("LineString")) {
                        parseLineString(parser, rawTrack);

                    } else if (parser.getName().equals("Point")) {
                        parsePoint(parser, samples);
                    } else {
                        skipElement(parser);
                    }
                }
            } else {
                skipElement(parser);
            }
        }
        // One map instance is built here and handed to every TrackPoint, each acceleration series
        // holding a single 1000 in a capacity-one evicting queue.
        Map<RealTimeDataType, Collection<Integer>> historicalData = new EnumMap<>(RealTimeDataType.class);
        Collection<Integer> intAvgAccXCollection = EvictingQueue.create(1);
        intAvgAccXCollection.add(1000);
        historicalData.put(RealTimeDataType.AVG_ACCELERATION_X, intAvgAccXCollection);
        Collection<Integer> intAvgAccYCollection = EvictingQueue.create(1);
        intAvgAccYCollection.add(1000);
        historicalData.put(RealTimeDataType.AVG_ACCELERATION_Y, intAvgAccYCollection);

        // Lookup relies on LatLng equality, so a Point sample attaches to a vertex only when its
        // coordinate parses to exactly the same latitude and longitude. Vertices without a match
        // get an empty list; the numeric fields are zero and the Date is the current time.
        for (LatLng latLng : rawTrack) {
            TimedSample sample = samples.get(latLng);
            List<TimedSample> timedSampleList = new ArrayList<>(1);
            if (sample != null) {
                timedSampleList.add(sample);
            }
            points.add(new TrackPoint(latLng, 0.0, 0.0, 0.0, 0, new Date(), historicalData, timedSampleList));
        }
    }

    private static void parseLineString(XmlPullParser parser, List<LatLng> results) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "LineString");
        // If a LineString has several coordinates elements, the text of the last one wins. With
        // none, the empty string produces a single empty token that parseCoordinate rejects, so no
        // points are added.
        String coordinates = "";
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("coordinates")) {
                parser.require(XmlPullParser.START_TAG, null, "coordinates");
                // An empty element goes straight to its END_TAG, so the require below holds in
                // both branches; with text, nextTag moves on to the END_TAG.
                if (parser.next() == XmlPullParser.TEXT) {
                    coordinates = parser.getText();
                    parser.nextTag();
                }
                parser.require(XmlPullParser.END_TAG, null, "coordinates");
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "LineString");

        List<LatLng> path = new ArrayList<>();
        // Whitespace runs collapse into single spaces before splitting, so "13.4,52.5,0\n
        // 13.5,52.6,0" yields two tokens. Tokens that do not split into three comma-separated
        // parts are dropped.
        String[] coordContainer = coordinates.replaceAll("\\s+", " ").replaceAll("\n", " ").replaceAll("\r", " ").trim().split(" ");
        for (String coord : coordContainer) {
            LatLng latLng = parseCoordinate(coord);
            if (latLng != null) {
                path.add(latLng);
            }
        }
        results.addAll(path);
    }

    private static LatLng parseCoordinate(String coord) {
        String[] components = coord.split(",");
        // a coordinate is encoded as "lon,lat,alt"
        if (components.length != 3) {
            return null;
        }
        // For "13.4,52.5,0" this returns latitude 52.5 and longitude 13.4; the altitude is
        // discarded, and each part is trimmed before parsing.
        return new LatLng(Double.parseDouble(components[1].trim()), Double.parseDouble(components[0].trim()));
    }

    private static void parsePoint(XmlPullParser parser, Map<LatLng, TimedSample> samples) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Point");
        // The three fields start null and are reset to null by an empty element, so a Point
        // contributes a sample only when band, type and coordinates all carry text.
        Integer value = null;
        DrivingEvents.DrivingEventType type = null;
        LatLng latLng = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "band":
                    parser.require(XmlPullParser.START_TAG, null, "band");
                    if (parser.next() == XmlPullParser.TEXT) {
                        // The band and type text is parsed untrimmed, so surrounding whitespace
                        // raises NumberFormatException here or IllegalArgumentException from the
                        // enum valueOf.
                        value = Integer.valueOf(parser.getText());
                        parser.nextTag();
                    } else {
                        value = null;
                    }
                    parser.require(XmlPullParser.END_TAG, null, "band");
                    break;
                case "type":
                    parser.require(XmlPullParser.START_TAG, null, "type");
                    if (parser.next() == XmlPullParser.TEXT) {
                        type = DrivingEvents.DrivingEventType.valueOf(parser.getText());
                        parser.nextTag();
                    } else {
                        type = null;
                    }
                    parser.require(XmlPullParser.END_TAG, null, "type");
                    break;
                case "coordinates":
                    parser.require(XmlPullParser.START_TAG, null, "coordinates");
                    if (parser.next() == XmlPullParser.TEXT) {
                        latLng = parseCoordinate(parser.getText());
                        parser.nextTag();
                    } else {
                        latLng = null;
                    }
                    parser.require(XmlPullParser.END_TAG, null, "coordinates");
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Point");
        if (value != null && type != null && latLng != null) {
            // A later Point with the same coordinate replaces the earlier sample, since the map
            // keeps one value per LatLng.
            samples.put(latLng, new TimedSample(type, value, new Date()));
        }
    }

    private static void skipElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements from the current START_TAG. For <a><b/></a> it goes 1, 2, 1,
        // 0 and stops on a's END_TAG, which the caller's next() then moves past.
        int depth = 1;
        while (depth != 0) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    // ignore non start/end tags
                    break;
            }
        }
    }
}
