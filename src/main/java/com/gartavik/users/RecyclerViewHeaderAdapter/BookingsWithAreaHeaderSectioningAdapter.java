/*
 * Maps RecyclerView's flat positions onto sections, each an optional header row followed by its
 * items. getItemCount and locate both walk the sections from the start and ask the subclass for
 * header presence and item counts on every call. Those answers must therefore stay consistent
 * between calls and match the notify calls the subclass makes. Only two view types reach
 * RecyclerView, and this class passes 0 as the type argument to every create and bind hook.
 */
package com.gartavik.users.RecyclerViewHeaderAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows sections as one flat list: each section's header (if it has one) followed by its items.
 * Subclasses give the counts and create and bind the two row kinds.
 */
public abstract class BookingsWithAreaHeaderSectioningAdapter extends RecyclerView.Adapter<BookingsWithAreaHeaderSectioningAdapter.ViewHolder> {

    /**
     * These are the only view types reported to RecyclerView; the subclass hooks receive their own
     * type argument, which here is always 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemViewType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int sectionIndex, int itemIndex, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int sectionIndex, int headerType);

    public abstract void onBindFooterViewHolder(FooterViewHolder holder, int sectionIndex, int footerType);

    public abstract void onBindGhostHeaderViewHolder(GhostHeaderViewHolder holder, int sectionIndex);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            // For example, a section with a header and 3 items plus one with no header and 2 items
            // gives 4 + 2 = 6 rows.
            count += (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
        }
        return count;
    }

    /** Section index and row in it for an adapter position; row -1 is the section's header. */
    private int[] locate(int position) {
        // For each section, use up the header slot if there is one, then subtract the item count
        // until the position falls inside a section. With the sections above, position 0 is
        // section 0's header, and position 4 passes section 0's 4 rows and lands on item 0 of
        // section 1.
        for (int s = 0; s < getNumberOfSections(); s++) {
            if (doesSectionHaveHeader(s)) {
                if (position == 0) {
                    return new int[]{s, -1};
                }
                position--;
            }
            int items = getNumberOfItemsInSection(s);
            if (position < items) {
                return new int[]{s, position};
            }
            position -= items;
        }
        // Reached when the position is at or beyond getItemCount.
        throw new IndexOutOfBoundsException("No section row at adapter position");
    }

    @Override
    public int getItemViewType(int position) {
        // Any negative row counts as a header, which matches the -1 that locate returns.
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers come from onCreateHeaderViewHolder and items from onCreateItemViewHolder. The
        // casts in onBindViewHolder hold because RecyclerView binds each holder only at positions
        // with its view type.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding walks the sections a second time, after getItemViewType's walk.
        int[] location = locate(position);
        if (location[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, location[0], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, location[0], location[1], 0);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
