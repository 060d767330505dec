/*
 * Shows the string choices of the car data selector as list rows. It marks one preselected row
 * with a check, draws a top line only above the first row, and can show each item as the string
 * resource named by it. The selected index is found once in the constructor by a case-insensitive
 * match.
 */
package com.obsatro.concord.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;

import java.util.List;

public final class SelectorListAdapter extends ArrayAdapter<String> {

    private boolean translateItems = false;
    /**
     * -1 means no row is marked; it is set once and does not follow later changes to the list.
     */
    private int selectedPosition = -1;

    public SelectorListAdapter(final Activity context,
            final List<String> items,
            final String selectedModel,
            final boolean translateItems) {
        super(context, R.layout.item_carinformation_data_selector, items);
        this.translateItems = translateItems;
        // Takes the first case-insensitive match, so with items "BMW" and "bmw" and selection
        // "Bmw" the index is 0. A null selection or no match leaves -1.
        if (selectedModel != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equalsIgnoreCase(selectedModel)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is given, so every view state below is set both ways,
        // never only shown.
        ViewGroup rowView = (ViewGroup) convertView;
        if (rowView == null) {
            final Activity activity = (Activity) getContext();
            final LayoutInflater inflater = activity.getLayoutInflater();
            rowView = (ViewGroup) inflater.inflate(R.layout.item_carinformation_data_selector, parent, false);
        }
        String item = getItem(position);
        if (translateItems) {
            // items may be names of string resources
            int resId = getContext().getResources().getIdentifier(item, "string", getContext().getPackageName());
            // getIdentifier returns 0 when no such resource exists, and then the raw item text is
            // shown.
            if (resId > 0) {
                item = getContext().getString(resId);
            }
        }
        final TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(item);

        rowView.findViewById(R.id.top_line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the check mark's space, so unchecked rows line up with the checked one.
        rowView.findViewById(R.id.checked).setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        // Runs on every bind, for new and for recycled rows alike.
        FontManager.applyFontRecursively(rowView);

        return rowView;
    }
}
