/*
 * RecyclerView adapter that shows one row per CountryEntity, each row displaying that country's
 * name; rows are inflated from one layout and filled by position.
 */
package com.gartavik.users.fragments.Restaurants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.R;

import java.util.List;

public class CountryCellAdaptor extends RecyclerView.Adapter<CountryCellAdaptor.ViewHolder> {

    private final List<CountryEntity> mValues;

    /**
     * Static, so one value is shared by every adapter instance, and each new adapter resets it to
     * -1.
     */
    public static int selected_item;

    /**
     * Indexes the backing list directly, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public CountryEntity getItem(int position) {
        return mValues.get(position);
    }

    public CountryCellAdaptor(List<CountryEntity> p) {
        selected_item = -1;
        mValues = p;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_restaurants_country_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryCellAdaptor.ViewHolder holder, int position) {
        // The holder keeps the bound entity so the row's item can be found from the holder.
        holder.mItem = mValues.get(position);


        holder.countryName.setText(holder.mItem.name);

        // A fresh listener is set on every bind, replacing the one left on a recycled row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the backing list; the list is used as given, so changes to it show
        // only after the adapter is notified.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView countryName;
        public CountryEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            countryName = (TextView) view.findViewById(R.id.textViewRestaurantFragmentCountry);
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
