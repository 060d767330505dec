// Stand-in for com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity of the SlidingMenu library (not
// served on Maven Central): a FragmentActivity with a SlidingMenu; the menu's view (setBehindContentView) is laid
// over the content once the activity is created, and findViewById also finds views in the menu before that.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaches even with no menu set, unlike SlidingMenu, which throws when
        // setBehindContentView was not called in onCreate.
        if (slidingMenu.getParent() == null) {
            addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        final T view = super.findViewById(id);
        return view != null || slidingMenu == null ? view : slidingMenu.<T>findViewById(id);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }
}
