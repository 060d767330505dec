// Stand-in for com.viewpagerindicator.IconPageIndicator of ViewPagerIndicator (not served on Maven Central): a
// row of the pager adapter's page icons (IconPagerAdapter), the current page's icon selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
        // A pager with no adapter fails here with a NullPointerException, where the library's
        // indicator throws IllegalStateException.
        final IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            addView(icon);
        }
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Does nothing in this stub, unlike the library's indicator, which passes scroll events on to
     * a listener set on it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
