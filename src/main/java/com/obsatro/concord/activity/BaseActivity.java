/*
 * Shared base for the app's screens. Every instance keeps the screen on and joins the default
 * EventBus for its lifetime, so a posted Placeholder event finishes all live subclasses at once.
 * Subclasses build their custom action bar through createActionBar; the titled variant builds on
 * it and the back variants build on the titled one, and each returns the container so callers can
 * look up more views inside it. attachSwipeListener lets a screen close itself with a horizontal
 * swipe.
 */
package com.obsatro.concord.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.gesture.SwipeTouchListener;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base Activity class.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the window, so the display stays on for as long as this activity's
        // window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This registration pairs with the unregister in finish or onDestroy; without it the
        // Placeholder subscriber below never fires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        // Unregistering before super.finish means a second Placeholder event no longer reaches an
        // activity that is already closing.
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The check is needed because finish may already have unregistered; an activity destroyed
        // without finish being called is unregistered here instead.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(final Placeholder placeholder) {
        // A Placeholder posted on the default bus closes every registered BaseActivity, and it
        // goes through finish so that subclass overrides of finish still apply.
        finish();
    }

    protected final ViewGroup createActionBar(int layout) {
        final ActionBar ab = getActionBar();
        // The custom view takes the place of the home, title and logo areas, which the next lines
        // switch off.
        ab.setCustomView(layout);

        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayUseLogoEnabled(false);

        final ViewGroup container = (ViewGroup) ab.getCustomView();
        // Font and pressed colours are applied to the whole inflated tree, so every view in the
        // layout gets them.
        FontManager.applyFontRecursively(container);
        ViewStyles.setPressedTextColors(container);
        return container;
    }

    protected final ViewGroup createTitledActionBar(int layout, String title) {

        final ViewGroup container = createActionBar(layout);

        // The title counts as empty when it is null, "" or all whitespace such as "  "; the first
        // non-whitespace character ends the scan. A title such as " Car" is shown as given,
        // leading space included.
        boolean isEmptyTitle = true;

        if (title != null) {
            final int len = title.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isWhitespace(title.charAt(i))) {
                        isEmptyTitle = false;
                        break;
                    }
                }
            }
        }

        if (isEmptyTitle) {
            // GONE makes the title take no space; the layout must contain ab_title for either
            // branch to work.
            container.findViewById(R.id.ab_title).setVisibility(View.GONE);
        } else {
            ((TextView) container.findViewById(R.id.ab_title)).setText(title);
        }

        return container;
    }

    protected final ViewGroup createBackActionBar(String title, View.OnClickListener back) {
        final ViewGroup container = createTitledActionBar(R.layout.ab_back_with_title, title);
        // The back control comes from ab_back_with_title and receives the caller's listener.
        container.findViewById(R.id.ab_back_left).setOnClickListener(back);
        return container;
    }

    @SuppressWarnings("unused")
    protected final ViewGroup createBackRightActionBar(String title, View.OnClickListener back) {
        final ViewGroup container = createTitledActionBar(R.layout.ab_back_right_with_title, title);
        // This works like createBackActionBar, but the back control sits on the right side of the
        // bar.
        container.findViewById(R.id.ab_back_right).setOnClickListener(back);
        return container;
    }

    protected final void attachSwipeListener(View view, final boolean rightSwipeFinishes) {

        // With rightSwipeFinishes true, a right swipe finishes and returns true, and a left swipe
        // returns true without finishing. With false, a left swipe finishes and returns false, and
        // a right swipe returns false. Up and down swipes always return true and do nothing.
        view.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public final boolean onSwipeRight() {
                if (rightSwipeFinishes) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public final boolean onSwipeLeft() {
                if (rightSwipeFinishes) {
                    return true;
                }
                finish();
                return false;
            }

            @Override
            public final boolean onSwipeUp() {
                return true;
            }

            @Override
            public final boolean onSwipeDown() {
                return true;
            }
        });
    }
}
