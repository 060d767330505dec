/*
 * Draws the supplied divider drawable below each visible RecyclerView child, spanning the width
 * inside the list's left and right padding. The one drawable is reused for every child, with its
 * bounds reset before each draw.
 */
package com.obsatro.concord.prefs;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Simple list divider item decoration
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    /**
     * @param divider A drawable resource representing the divider line.
     */
    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin and takes the drawable's
            // intrinsic height; a child ending at 200 with margin 8 and a 2-pixel divider gets
            // bounds 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }
}
