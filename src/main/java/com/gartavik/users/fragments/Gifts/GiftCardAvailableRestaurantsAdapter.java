/*
 * Binds a list of strings to RecyclerView rows built from the platform's one-line list item,
 * showing each string in that row's text1 view at the matching position.
 */
package com.gartavik.users.fragments.Gifts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Lists the names of the restaurants where a gift card can be used. */
public class GiftCardAvailableRestaurantsAdapter extends RecyclerView.Adapter<GiftCardAvailableRestaurantsAdapter.ViewHolder> {

    /**
     * Kept by reference as passed in, so changes to the caller's list appear only after the
     * adapter is notified.
     */
    private final List<String> mValues;

    public GiftCardAvailableRestaurantsAdapter(Context context, List<String> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.restaurantName.setText(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView restaurantName;

        ViewHolder(View view) {
            super(view);
            // text1 is the id of the TextView inside android.R.layout.simple_list_item_1, the
            // layout inflated in onCreateViewHolder.
            restaurantName = view.findViewById(android.R.id.text1);
        }
    }
}
