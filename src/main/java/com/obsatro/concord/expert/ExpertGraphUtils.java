/*
 * Helpers shared by the expert dashboard: the fixed list of graphed types, whose order sets group
 * positions in the adapter, plus graph width sizing, value formatting, and binary persistence of a
 * graph buffer. saveGraph writes the write position followed by one int per buffer slot, and
 * loadGraphValues reads such a file back as one flat int array. The file key combines the user
 * name with the lower-case type name, so each user and type has its own private file.
 */
package com.obsatro.concord.expert;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.common.base.MoreObjects;
import com.google.common.base.CaseFormat;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.prefs.FileUtils;
import com.obsatro.concord.prefs.UserPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ExpertGraphUtils {
    private static final String logTag = ExpertListAdapter.class.getName();

    /**
     * All RealTimeDataTypes which we want to display on graph.
     */
    public static final List<RealTimeDataType> graphTypes = Collections.unmodifiableList(
            Arrays.asList(
                    RealTimeDataType.BATTERY_VOLTAGE,
                    RealTimeDataType.ENGINE_LOAD,
                    RealTimeDataType.COOLANT_TEMPERATURE,
                    RealTimeDataType.ENGINE_RPM,
                    RealTimeDataType.SPEED,
                    RealTimeDataType.MASS_AIR_FLOW,
                    RealTimeDataType.THROTTLE_POSITION,
                    RealTimeDataType.INTAKE_MANIFOLD_PRESSURE,
                    RealTimeDataType.INTAKE_AIR_TEMPERATURE,
                    RealTimeDataType.FUEL_RAIL_PRESSURE,
                    RealTimeDataType.COMMANDED_EXHAUST_GAS_RECIRCULATION,
                    RealTimeDataType.TANK_FUEL_LEVEL,
                    RealTimeDataType.BAROMETRIC_PRESSURE,
                    RealTimeDataType.CATALYST_TEMPERATURE,
                    RealTimeDataType.ABSOLUTE_ENGINE_LOAD,
                    RealTimeDataType.AMBIENT_AIR_TEMPERATURE,
                    RealTimeDataType.ENGINE_OIL_TEMPERATURE,
                    RealTimeDataType.CHARGE_AIR_COOLER_TEMPERATURE,
                    RealTimeDataType.EXHAUST_GAS_TEMPERATURE));
    // Screen width minus twice the left margin of the graph view.
    // All these are measured in pixels currently.
    public static int computeGraphWidth() {
        Context context = App.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // For a 1080 px screen and a 22 px margin this gives 1080 - 44 = 1036, which the return
        // rounds down to 1035. The doubled float margin is truncated to int before subtracting.
        final int screenWidth = metrics.widthPixels - (int)(context.getResources().getDimension(R.dimen.expert_graph_margin_left) * 2);
        // Keep graph width a multiple of 5 so it splits evenly into the 5 grid columns
        return screenWidth / 5 * 5;
    }

    public static int roundToMultipleOfFive(int width) {
        // Integer division truncates, so 1037 becomes 1035 and any width below 5 becomes 0.
        return width / 5 * 5;
    }

    /**
     * @return the formatted current value, or the previous one if there is no current value;
     * null if the item is not available or has no value.
     */
    public static String formatLatestValue(final ExpertItem item) {
        // Because && binds tighter than ||, this returns null when the item is unavailable or when
        // both values are null. With currentValue null and previousValue 42, it formats 42.
        if (!item.available || item.currentValue == null && item.previousValue == null) {
            return null;
        }
        return RealTimeDataHelper.formatValue(item.type, MoreObjects.firstNonNull(item.currentValue, item.previousValue).doubleValue());
    }

    public static int[] loadGraphValues(final RealTimeDataType type) {
        String key = graphFileKey(type);
        if (key == null) {
            return null;
        }
        try {
            final byte[] rawData = FileUtils.readPrivateFile(key);
            // A missing file, or a length not divisible by 4, is rejected, since the data is read
            // back as whole 4-byte ints.
            if (rawData == null || (rawData.length % 4) != 0) {
                Logger.error(logTag, "Unsupported graph file for type " + type.name());
                return null;
            }

            final ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            final DataInputStream dis = new DataInputStream(bais);

            // Ints are read big-endian, as DataOutputStream wrote them. A file from saveGraph
            // holds writeIndex first, so element 0 is the saved position and the rest are slot
            // values.
            final int[] importedValues = new int[rawData.length / 4]; // 4 == sizeof int;
            for (int i = 0; i < importedValues.length; ++i) {
                importedValues[i] = dis.readInt();
            }
            return importedValues;
        } catch (IOException ignored) {
            Logger.warn(logTag, "Error restoring graph values for type " + type.name());
        }
        return null;
    }

    public static void saveGraph(final ExpertItem item) {
        // Restored items are not written back; because onEvent(Request) clears restored, only
        // graphs that received live data are saved.
        if (item == null || item.restored) {
            return;
        }
        // An unavailable type has its stored graph deleted rather than overwritten.
        if (!item.available) {
            final String key = graphFileKey(item.type);
            if (key != null) {
                FileUtils.deletePrivateFile(key);
            }
            return;
        }
        final String key = graphFileKey(item.type);
        if (key == null) {
            return;
        }
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(item.writeIndex);
            // One int per four-float slot, taken from the segment's end y and truncated to int;
            // 1000 slots produce 4 + 4000 = 4004 bytes.
            for (int i = 0; i < item.values.length / 4; ++i) {
                dos.writeInt((int)item.values[i * 4 + 3]);
            }
            FileUtils.writePrivateFile(key, baos.toByteArray());
        } catch (IOException ignored) {
            Logger.warn(logTag, "Error storing graph values for type " + item.type.name());
        }
    }

    private static String graphFileKey(final RealTimeDataType type) {
        // A null type or a missing UserPrefs instance gives a null key, which makes
        // loadGraphValues return null and saveGraph do nothing.
        if (type == null) {
            return null;
        }
        final UserPrefs userPrefs = UserPrefs.getInstance();
        if (userPrefs == null) {
            return null;
        }
        // ENGINE_RPM gives a key ending in "-graph-engine_rpm", prefixed with the user name.
        return userPrefs.getUsername() + "-graph-" + CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_UNDERSCORE, type.name());
    }
}
