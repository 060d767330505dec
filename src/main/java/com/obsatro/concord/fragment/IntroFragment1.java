/*
 * Plain intro page: it inflates the first intro layout without attaching it to the container and
 * applies the app font to every view in it before returning it.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;

public final class IntroFragment1 extends android.support.v4.app.Fragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_intro1, container, false);
        FontManager.applyFontRecursively(rootView);
        return rootView;
    }
}
