package com.obsatro.concord.expert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.google.common.base.MoreObjects;
import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.prefs.FontManager;

/**
 * {@link BaseExpandableListAdapter} used for the expert dashboard.
 */
public class ExpertListAdapter extends BaseExpandableListAdapter {

    /**
     * Group position is the index into graphTypes, and getItem maps it to the store item of that
     * type.
     */
    private final Activity activity;
    private final ExpertStatsStore dataStore;

    public ExpertListAdapter(Activity activity, final ExpertStatsStore dataStore) {
        this.activity = activity;
        this.dataStore = dataStore;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Follow the getView() pattern, as specified in BaseExpandableListAdapter.getGroupView()
        if (convertView == null) {
            // Create view based on pre-defined layout
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_expert_item, parent, false);
            // Added only when the view is first inflated, so a recycled view keeps a single
            // listener.
            final View category = convertView.findViewById(R.id.expert_item_label);
            category.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // Match status indicator height with height of left aligned label of group view
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final View categoryStatus = ((View) v.getParent()).findViewById(R.id.expert_item_status);
                    final ViewGroup.LayoutParams lp = categoryStatus.getLayoutParams();
                    // layout() is called directly so the new height applies in the current layout
                    // pass.
                    lp.height = bottom - top;
                    categoryStatus.layout(categoryStatus.getLeft(), 0, categoryStatus.getRight(), lp.height);
                }
            });
            FontManager.applyFontToView(convertView);
        } else {
            // Set status indicator back to zero height, to override initial layout state, so that
            // it has no effect when convertView is reused from convertView
            convertView.findViewById(R.id.expert_item_status).getLayoutParams().height = 0;
        }
        final ExpertItem item = getItem(groupPosition);
        final TextView label = (TextView) convertView.findViewById(R.id.expert_item_label);
        label.setText(RealTimeDataHelper.getShortName(item.type));

        bindValues(convertView, item);

        // Subscribe to changes of view
        dataStore.register(ExpertGraphUtils.graphTypes.get(groupPosition), new ExpertStatsStore.BoundView<View>(convertView) {
            @Override
            public final void update(final ExpertItem newItem) {
                // As this may run on a different than the UI thread, wrap it for being run on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        bindValues(view, newItem);
                    }
                });
            }
        });

        return convertView;
    }

    private void bindValues(View view, final ExpertItem item) {
        if (view == null) {
            return;
        }
        // Shown as supported when live data has arrived or a stored graph was restored.
        view.findViewById(R.id.expert_item_status).setBackgroundColor(activity.getResources().getColor(item.available || item.restored ? R.color.expert_item_supported : R.color.expert_item_unsupported));
        final TextView value = (TextView) view.findViewById(R.id.expert_item_value);
        // Show the missing-value indicator when there is no value to display
        final String labelText = ExpertGraphUtils.formatLatestValue(item);
        value.setText(MoreObjects.firstNonNull(labelText, activity.getString(R.string.ValueMissingIndicator)));

        final TextView unit = (TextView) view.findViewById(R.id.expert_item_unit);
        unit.setText(RealTimeDataHelper.getUnit(item.type));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Follow the getView() pattern, as specified in BaseExpandableListAdapter.getChildView()
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_expert_item_detail, parent, false);
            FontManager.applyFontToView(convertView);
        }
        ExpertItem item = getItem(groupPosition);
        // The graph is shown for live or restored items. Otherwise the not-supported text replaces
        // it.
        if (item.available || item.restored) {
            convertView.findViewById(R.id.expert_item_graph_group).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.expert_item_details_not_supported).setVisibility(View.GONE);

            ExpertGraphView graphView = (ExpertGraphView) convertView.findViewById(R.id.expert_item_graph);
            graphView.setItem(item);
            // Register for update of graph values
            dataStore.register(ExpertGraphUtils.graphTypes.get(groupPosition), new ExpertStatsStore.BoundView<ExpertGraphView>(graphView) {
                @Override
                public final void update(final ExpertItem newItem) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // view should always be non null here, but better check than sorry
                            if (view != null) {
                                view.setItem(newItem);
                            }
                        }
                    });
                }
            });
        } else if (!item.available) {
            convertView.findViewById(R.id.expert_item_graph_group).setVisibility(View.GONE);
            convertView.findViewById(R.id.expert_item_details_not_supported).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only single child per group
        return getItem(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // No ids for children
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are positions in the unmodifiable graphTypes list, so they do not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group (measured data item) always has only one item.
        return 1;
    }

    @Override
    public int getGroupCount() {
        return ExpertGraphUtils.graphTypes.size();
    }

    @Override
    public void onGroupCollapsed(final int groupPosition) {
        // Collapsing any group calls clear() on the whole shared store.
        dataStore.clear();
    }

    /**
     * groupPosition must be within graphTypes, otherwise get() throws IndexOutOfBoundsException.
     */
    private ExpertItem getItem(int groupPosition) {
        return dataStore.statsFor(ExpertGraphUtils.graphTypes.get(groupPosition));
    }
}
