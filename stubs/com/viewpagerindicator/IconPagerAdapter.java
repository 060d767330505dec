// Stand-in for com.viewpagerindicator.IconPagerAdapter of ViewPagerIndicator (not served on Maven Central): a
// pager adapter that has an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
