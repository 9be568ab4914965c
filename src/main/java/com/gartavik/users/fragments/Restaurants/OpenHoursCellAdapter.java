/*
 * Shows a list of times in a RecyclerView, one row per Time entry, with each row's text passed
 * through Utils.getTimeWithoutSeconds. The static selected_item marks the one row drawn with the
 * red background, and all other rows are green. The constructor resets it to -1, so no row is
 * marked at first.
 */
package com.gartavik.users.fragments.Restaurants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantTimesAndDiscountsEntity;
import com.gartavik.users.R;
import com.gartavik.users.UtilEntities.Utils;

import java.util.List;

public class OpenHoursCellAdapter extends RecyclerView.Adapter<OpenHoursCellAdapter.ViewHolder> {

    private final List<RestaurantTimesAndDiscountsEntity.Time> mValues;
    /**
     * Static, so every instance of the adapter shares it, and creating a new adapter resets it for
     * all of them. Rows that are already bound keep their background until they are rebound.
     */
    public static int selected_item;

    public OpenHoursCellAdapter(List<RestaurantTimesAndDiscountsEntity.Time> items) {
        selected_item = -1;
        mValues = items;
    }

    public RestaurantTimesAndDiscountsEntity.Time getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_open_hours, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.openingHours.setText(Utils.getTimeWithoutSeconds(mValues.get(position).time));

        // Change background color
        if(position == selected_item) {
            holder.mView.setBackgroundResource(R.drawable.round_corners_red_selector);
        }else {
            holder.mView.setBackgroundResource(R.drawable.round_corners_green_selector);
        }

        // The listener does nothing, but setting it marks the row view clickable.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView openingHours;
        public RestaurantTimesAndDiscountsEntity.Time mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            openingHours = (TextView) view.findViewById(R.id.textViewOpeningHours);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
