// Stand-in for android.support.v4.app.FragmentActivity of the Android support library (not served on Maven
// Central): a framework Activity whose support FragmentManager wraps the framework's own.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
