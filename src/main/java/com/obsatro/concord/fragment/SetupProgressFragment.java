/*
 * Inflates the three-step setup progress layout and keeps its step icons, connector lines and
 * texts in fields that other code can change; it holds no other state.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;

/**
 * Shows the progress of the three setup steps.
 */
public class SetupProgressFragment extends BaseFragment {

    /**
     * Public and null until onCreateView has run.
     */
    public ImageView step1Icon;
    public ImageView step2Icon;
    public ImageView step3Icon;
    public ImageView line1Icon;
    public ImageView line2Icon;
    /**
     * Unlike the other views, step1Text is only package-visible.
     */
    TextView step1Text;
    public TextView step2Text;
    public TextView step3Text;

    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setup_progress, container, false);
        
        /* Steps */
        step1Icon = (ImageView) rootView.findViewById(R.id.setup_progress_1);
        step2Icon = (ImageView) rootView.findViewById(R.id.setup_progress_2);
        step3Icon = (ImageView) rootView.findViewById(R.id.setup_progress_3);
        
        line1Icon = (ImageView) rootView.findViewById(R.id.setup_progress_1_line);
        line2Icon = (ImageView) rootView.findViewById(R.id.setup_progress_2_line);
        
        step1Text = (TextView) rootView.findViewById(R.id.setup_progress_1_text);
        step2Text = (TextView) rootView.findViewById(R.id.setup_progress_2_text);
        step3Text = (TextView) rootView.findViewById(R.id.setup_progress_3_text);

        FontManager.applyFontRecursively(rootView);
        return rootView;
    }

}
