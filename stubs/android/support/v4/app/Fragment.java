// Stand-in for android.support.v4.app.Fragment of the Android support library (not served on Maven Central):
// the support fragment is the framework's android.app.Fragment, so it attaches, shows its view and gets its
// lifecycle from the framework's FragmentManager (onCreate, onCreateView, onResume, ... and getActivity(),
// getArguments(), getView(), getString(), requestPermissions() all come from there).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
