package com.obsatro.business.commons.storage;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;

/**
 * Remember views instead of calling "findViewById()"
 */
public final class ViewHolder {

    /**
     * View.
     */
    public final View view;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> cache = new HashMap<Integer, View>();

    /**
     * Stores the view more efficiently than using "findViewById()".
     * 
     * @param view
     *            the view.
     */
    public ViewHolder(final View view) {
        this.view = view;
    }

    /**
     * Get child view. Locate in parent view and cache.
     * 
     * @param id
     *            view id
     * @param <T>
     *            view
     * @return child view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(final int id) {
        // Only found views are cached, so a missing id is searched again on every call. The cast
        // is unchecked, and a wrong T fails at the caller.
        T child = (T) cache.get(id);
        if (child == null) {
            child = (T) view.findViewById(id);
            if (child != null) {
                cache.put(id, child);
            }
        }
        return child;
    }
}
