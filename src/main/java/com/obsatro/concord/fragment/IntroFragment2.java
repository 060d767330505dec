/*
 * Configurable intro page. newInstance stores the headline, message, footer, footer URL and
 * background resource in the fragment's arguments. onCreateView reads them back to fill the layout
 * and turns the footer into a link when a URL is given. Passing values through arguments rather
 * than a constructor lets the framework recreate the fragment with the same content.
 */
package com.obsatro.concord.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.FontManager;

public final class IntroFragment2 extends android.support.v4.app.Fragment {

    private ViewGroup rootView;
    private TextView  headlineView;
    private TextView  messageView;
    private TextView footerView;
    /**
     * Set from the arguments in onCreateView and read later by the footer click listener.
     */
    private String footerUrl = null;

    public static IntroFragment2 newInstance(final String headline, final String message,
                                      final String footer, final String footerUrl,
                                      final int backgroundResource) {

        final IntroFragment2 fragment = new IntroFragment2();

        final Bundle args = new Bundle();
        args.putString("p_headline", headline);
        args.putString("p_message", message);
        args.putString("p_footer", footer);
        args.putString("p_footer_url", footerUrl);
        args.putInt("p_bgres", backgroundResource);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                        final Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro2, container, false);

        headlineView = (TextView) rootView.findViewById(R.id.intro2_message_headline);
        messageView = (TextView) rootView.findViewById(R.id.intro2_message_text);
        footerView = (TextView) rootView.findViewById(R.id.intro2_message_bottom);

        final Bundle args = this.getArguments();
        headlineView.setText(args.getString("p_headline"));
        messageView.setText(args.getString("p_message"));
        footerView.setText(args.getString("p_footer"));

        footerUrl = args.getString("p_footer_url");
        // A null URL, or one of five characters or fewer, leaves the footer as plain text without
        // a click handler.
        if (footerUrl != null && footerUrl.length() > 5) {
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    final Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setData(Uri.parse(footerUrl));
                    startActivity(viewIntent);
                }
            });
        }

        // When there is no activity or it is finishing, the method returns null so no view is
        // shown, and the background and font are not applied.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final View rootLayout = rootView.findViewById(R.id.intro2_rootLayout);
            rootLayout.setBackgroundResource(args.getInt("p_bgres"));
            FontManager.applyFontRecursively(rootView);
            return rootView;
        }
        return null;
    }
}
