/*
 * Wraps another pager adapter so a ViewPager can page on and on. It reports a very large page
 * count and maps each virtual position onto the wrapped adapter's pages by remainder. Every other
 * lifecycle and state call is passed straight to the wrapped adapter.
 */
package com.gartavik.users.Caldroid.caldroid_lib.InfiniteViewPager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE virtual pages; getRealCount gives the wrapped adapter's actual
        // count.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual position onto a real page: with 4 real pages, position 1001 becomes
        // 1001 % 4 = 1. A wrapped adapter with zero pages makes this throw ArithmeticException.
        position = position % getRealCount();
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same remainder as instantiateItem, so the wrapped adapter destroys the page it
        // created for this position.
        position = position % getRealCount();
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        adapter.restoreState(parcelable, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }
}
