// Stand-in for android.support.v4.app.ActivityCompat of the Android support library (not served on Maven
// Central): the framework's own runtime permission request.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
