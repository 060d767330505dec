// Stand-in for com.paginate.recycler.RecyclerPaginate (+ Builder) of the Paginate library (not served on Maven
// Central): puts a loading row (a ProgressBar) after the app adapter's items while there is more to load, and on
// each change of the app's items calls onLoadMore unless loading or all loaded. The RecyclerView stand-in shows
// every item, so the end of the list is always in view.
package com.paginate.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.paginate.Paginate;

public final class RecyclerPaginate extends Paginate {

    private static final int LOADING_ROW = Integer.MAX_VALUE;

    private final Callbacks callbacks;
    private final RecyclerView.Adapter adapter;
    private boolean loadingRow = true;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapper = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOADING_ROW) {
                return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingRow ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getItemCount() ? adapter.getItemViewType(position) : LOADING_ROW;
        }
    };

    private RecyclerPaginate(RecyclerView recyclerView, Callbacks callbacks) {
        this.callbacks = callbacks;
        this.adapter = recyclerView.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingRow = !RecyclerPaginate.this.callbacks.hasLoadedAllItems();
                wrapper.notifyDataSetChanged();
                checkEndOffset();
            }
        });
        recyclerView.setAdapter(wrapper);
        checkEndOffset();
    }

    @Override
    public void setHasMoreDataToLoad(boolean hasMoreDataToLoad) {
        loadingRow = hasMoreDataToLoad;
        wrapper.notifyDataSetChanged();
    }

    private void checkEndOffset() {
        if (!callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
            callbacks.onLoadMore();
        }
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private final Callbacks callbacks;

        public Builder(RecyclerView recyclerView, Callbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        public Paginate build() {
            return new RecyclerPaginate(recyclerView, callbacks);
        }
    }
}
