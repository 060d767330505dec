// Stand-in for android.support.v7.widget.LinearLayoutManager of the recyclerview-v7 support library (not served
// on Maven Central): holds the orientation in which the RecyclerView stand-in lines up its items.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
