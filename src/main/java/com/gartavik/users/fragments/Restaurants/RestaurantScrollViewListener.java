/*
 * Base scroll listener for a linear RecyclerView list that asks the subclass for more pages and
 * reports the scroll direction. Paging uses a loading flag and the last seen item count: after
 * onLoadMore it waits until the item count grows past the stored total before it can fire again.
 * Subclasses supply onLoadMore and changeView.
 */
package com.gartavik.users.fragments.Restaurants;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RestaurantScrollViewListener extends RecyclerView.OnScrollListener
{
    private LinearLayoutManager mLinearLayoutManager;
    public static String TAG = "RestaurantScrollViewListener";

    int lastCompletelyVisibleItem;
    int myfirstVisibleItem,mylastVisibleItem;
    int visibleItemCount, totalItemCount, firstVisibleItem;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int current_page = 1;

    public RestaurantScrollViewListener(LinearLayoutManager layoutManager) {
        this.mLinearLayoutManager = layoutManager;




        this.myfirstVisibleItem = this.mLinearLayoutManager.findFirstVisibleItemPosition();
        this.mylastVisibleItem = this.mLinearLayoutManager.findLastVisibleItemPosition();

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        lastCompletelyVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();


        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Loading ends once the item count has grown; since previousTotal starts at 0 and loading
        // starts true, the first scroll with any items enables paging.
        if (loading)
        {
            if (totalItemCount > previousTotal)
            {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Fires when at most visibleThreshold items lie past the visible ones. Example: 40 items,
        // 8 visible, first visible 28: 40 - 8 = 32 <= 28 + 5 = 33, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
        {
            // End has been reached
            current_page++;

            onLoadMore(current_page);
            loading = true;
        }
        // Only small steps count: a positive dy (moving toward later items) calls changeView(true)
        // and a negative one calls changeView(false); a dy of 0, or a jump of 100 pixels or more
        // either way, calls neither.
        if (dy > 0 && dy < 100)
        {
            Log.i("RecyclerView scrolled: ", "scroll up!");
            changeView(true);
        }
        else if (dy < 0  && dy > -100)
        {
            Log.i("RecyclerView scrolled: ", "scroll down!");
            changeView(false);
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void changeView(boolean up);
}
