// Stand-in for android.support.v4.app.FragmentManager of the Android support library (not served on Maven
// Central): wraps the framework's android.app.FragmentManager.
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    final android.app.FragmentManager fm;
    private final Map<OnBackStackChangedListener, android.app.FragmentManager.OnBackStackChangedListener> listeners =
            new HashMap<>();

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        // A fragment in the framework manager that is not this support Fragment type, such as a
        // plain android.app.Fragment, makes this cast throw ClassCastException, unlike the
        // library, whose manager holds only support fragments.
        return (Fragment) fm.findFragmentById(id);
    }

    public void popBackStack() {
        fm.popBackStack();
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        android.app.FragmentManager.OnBackStackChangedListener framework =
                new android.app.FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        listener.onBackStackChanged();
                    }
                };
        listeners.put(listener, framework);
        fm.addOnBackStackChangedListener(framework);
    }

    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
        android.app.FragmentManager.OnBackStackChangedListener framework = listeners.remove(listener);
        if (framework != null) {
            fm.removeOnBackStackChangedListener(framework);
        }
    }
}
