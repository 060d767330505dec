// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of the SlidingMenu library (not served on Maven
// Central): a framework FrameLayout over the activity's content holding the menu (the "behind" view); it is
// shown when the menu is open and gone when the content is shown. No sliding animation and no swipe gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setMenu(View menu) {
        removeAllViews();
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isMenuShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        setVisibility(View.VISIBLE);
    }

    public void showContent() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
