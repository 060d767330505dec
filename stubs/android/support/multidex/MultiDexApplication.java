// Stand-in for android.support.multidex.MultiDexApplication (not served on Maven Central): on the JVM all
// classes are on one class path, so there are no secondary dex files to install; it is the framework's
// Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
