package com.obsatro.concord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README "Start"): the app as Android starts it, under Robolectric, against the back-end
 * replacement on this machine. App first, then the manifest's launcher activity, then each screen it opens;
 * prints what each screen shows. Not a test of its own (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
        System.out.println("back-end replacement on " + System.getProperty("concord.server"));
    }

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            final Activity screen = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + info.activityInfo.name);
            print(screen.getWindow().getDecorView());
            intent = null;
            for (long end = System.currentTimeMillis() + 3000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
    }

    /** The texts of the views on the screen (a button without text by its id). */
    private static void print(final View view) {
        if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (view.isClickable() && view.getId() != View.NO_ID) {
                System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
