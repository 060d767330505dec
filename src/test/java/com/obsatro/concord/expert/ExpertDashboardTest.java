/*
 * Opens the main screen with the dongle, switches the pager to index 2, and reads the expert list
 * there, whose group positions are looked up in ExpertGraphUtils.graphTypes. It waits until the
 * sampled speed shows 87, then checks coolant and the missing-value text for battery voltage. Next
 * it expands the speed group and polls that group's ExpertItem until its graph values contain 87.
 */
package com.obsatro.concord.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.data.RealTimeDataType;

import org.junit.Test;

import java.time.Duration;

// The expert dashboard's values and graphs from the dongle's real-time data.
public class ExpertDashboardTest extends MainScreen.Tests {

    @Test
    public void showsTheRealTimeValuesAndDrawsTheirGraphs() throws Exception {
        MainActivity main = screen.open(true);
        main.pager.setCurrentItem(2);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expert_listview);
        // Group positions are taken as each type's index in graphTypes, so indexOf gives the list
        // row for each data type.
        int speed = ExpertGraphUtils.graphTypes.indexOf(RealTimeDataType.SPEED);
        int coolant = ExpertGraphUtils.graphTypes.indexOf(RealTimeDataType.COOLANT_TEMPERATURE);
        int battery = ExpertGraphUtils.graphTypes.indexOf(RealTimeDataType.BATTERY_VOLTAGE);
        // the dongle's sample: 87 km/h, coolant 91 degrees, no battery voltage
        AppTestSupport.waitFor(() -> sampled() && "87".equals(value(list, speed)));
        assertEquals("91", value(list, coolant));
        assertEquals(main.getString(R.string.ValueMissingIndicator), value(list, battery));

        list.expandGroup(speed);
        // The expanded group's child view only exists after the next layout. It sits directly
        // after its group, hence speed + 1, since no earlier group is expanded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's next layout
        assertEquals(View.VISIBLE, list.getChildAt(speed + 1).findViewById(R.id.expert_item_graph_group).getVisibility());
        // the graph's samples (every fourth value of its line points)
        ExpertItem item = (ExpertItem) list.getExpandableListAdapter().getGroup(speed);
        AppTestSupport.waitFor(() -> {
            // sampled() sits in the loop condition, so every index checked also advances the main
            // looper by one second, letting the sampler add values between reads.
            for (int i = 3; sampled() && i < item.values.length; i += 4) {
                if (item.values[i] == 87f) {
                    return true;
                }
            }
            return false;
        });
        // max follows the graph's largest value, so once 87 is sampled it must be at least 87.
        assertTrue(item.max >= 87);
    }

    /** The sampler takes the latest values into the graphs once a second. */
    static boolean sampled() {
        // Always returns true, so it can be chained into waitFor conditions purely for its looper
        // side effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    static String value(ExpandableListView list, int group) {
        // The child position equals the group index only while the list is unscrolled and no
        // earlier group is expanded, which holds where this is called.
        return ((TextView) list.getChildAt(group).findViewById(R.id.expert_item_value)).getText().toString();
    }
}
