/*
 * Supplies the intro pages to a ViewPager: page 0 is a fixed first fragment, and each later page
 * shows one entry from the headline, message, footer, footer URL and background resource arrays.
 * Fragments are built on first request and cached by position, and every page uses the same
 * indicator icon.
 */
package com.obsatro.concord.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obsatro.concord.R;
import com.obsatro.concord.fragment.IntroFragment1;
import com.obsatro.concord.fragment.IntroFragment2;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Arrays;

public final class IntroPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private int count;
    private Fragment[] fragments;
    protected int[] icons;
    int[] backgroundResIds;
    String[] headlines;
    String[] messages;
    String[] footers;
    String[] footerUrls;

    public IntroPagerAdapter(FragmentManager fragmentManager, Resources res) {
        super(fragmentManager);

        headlines = res.getStringArray(R.array.intro_message_headline);
        messages = res.getStringArray(R.array.intro_message_message);
        footers = res.getStringArray(R.array.intro_message_footer);
        footerUrls = res.getStringArray(R.array.intro_message_footer_url);
        // Sized by the headline count, so the other arrays are indexed as if they had at least
        // that many entries. A missing background resource id is stored as -1.
        backgroundResIds = new int[headlines.length];
        TypedArray typedArray = res.obtainTypedArray(R.array.intro_bg_res);
        for (int idx = 0; idx < backgroundResIds.length; idx++) {
            backgroundResIds[idx] = typedArray.getResourceId(idx, -1);
        }
        // the first page comes before the message pages
        count = headlines.length + 1;
        // With three headlines, count is 4, so both arrays hold four slots with slot 0 for the
        // first page.
        fragments = new Fragment[count];
        icons = new int[count];
        Arrays.fill(icons, R.drawable.iconpageindicator);
    }

    @Override
    public Fragment getItem(final int position) {
        if (position == 0) {
            if (fragments[position] == null) {
                fragments[position] = new IntroFragment1();
            }
        } else {
            // Page positions are shifted by one from the data arrays; for example page 2 reads
            // headline index 1.
            int dataPosition = position - 1;
            if (fragments[position] == null) {
                fragments[position] = IntroFragment2.newInstance(
                        headlines[dataPosition],
                        messages[dataPosition],
                        footers[dataPosition],
                        footerUrls[dataPosition],
                        backgroundResIds[dataPosition]);
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getIconResId(final int position) {
        // Every slot was filled with the same drawable, so all pages show the same icon.
        return icons[position % icons.length];
    }
}
