package com.gartavik.users.UtilEntities.SectionedRecyclerView;

/**
 * Base type for every row in the areas list; getType picks the layout and view holder.
 */
public abstract class ListItem {

    /**
     * These values double as RecyclerView view types.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_HEADER_HEADER = 2;

    public abstract int getType();

}
