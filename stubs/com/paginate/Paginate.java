// Stand-in for com.paginate.Paginate (+ Callbacks) of the Paginate library (not served on Maven Central): asks
// the app for more items when the end of its list is shown.
package com.paginate;

import android.support.v7.widget.RecyclerView;

import com.paginate.recycler.RecyclerPaginate;

/**
 * The library's Paginate also declares unbind() and a with() taking an AbsListView; this stub has
 * neither.
 */
public abstract class Paginate {

    public interface Callbacks {
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

    public abstract void setHasMoreDataToLoad(boolean hasMoreDataToLoad);

    public static RecyclerPaginate.Builder with(RecyclerView recyclerView, Callbacks callbacks) {
        return new RecyclerPaginate.Builder(recyclerView, callbacks);
    }
}
