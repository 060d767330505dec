// Stand-in for android.support.v4.content.ContextCompat of the Android support library (not served on Maven
// Central): the framework's own Context.getDrawable / getColor.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
