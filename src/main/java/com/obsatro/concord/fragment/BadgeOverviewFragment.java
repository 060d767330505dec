/*
 * Inflates the badge overview layout without attaching it to the container and returns it; the
 * fragment keeps no state of its own.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.concord.R;

/**
 * This page shows the badge development of the user.
 */
public class BadgeOverviewFragment extends android.support.v4.app.Fragment {
    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_badge_overview,container, false);
    }
}
