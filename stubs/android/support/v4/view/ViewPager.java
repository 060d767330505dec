// Stand-in for android.support.v4.view.ViewPager of the Android support library (not served on Maven Central):
// a framework ViewGroup that keeps the adapter's pages from currentItem - offscreenPageLimit to currentItem +
// offscreenPageLimit, lays them side by side one pager width apart and scrolls to the current one. Pages change
// through setCurrentItem (no swipe gesture).
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final TreeMap<Integer, Object> pages = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };
    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            adapter.finishUpdate(this);
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        // Only onPageSelected is ever called here, and the page changes at once. The support
        // ViewPager scrolls smoothly by default and also reports onPageScrolled and
        // onPageScrollStateChanged as it moves.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        if (adapter != null) {
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void populate() {
        final int count = adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        final int first = Math.max(0, currentItem - offscreenPageLimit);
        final int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<Integer, Object> page = it.next();
            if (page.getKey() < first || page.getKey() > last) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l - getPaddingLeft() - getPaddingRight();
        final int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                if (adapter.isViewFromObject(child, page.getValue())) {
                    final int left = getPaddingLeft() + page.getKey() * width;
                    child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
                }
            }
        }
        // The current page is shown by jumping the scroll to it at each layout, with no animation.
        scrollTo(currentItem * width, 0);
    }
}
