/*
 * Lists country areas as rows with a name and a checkbox, for choosing several areas. The ticked
 * state is kept in each CountryAreaEntity's checked field, not in the views, so the list passed in
 * carries the selection back to its holder. getItem lets callers read an entity by its position.
 */
package com.gartavik.users.fragments.Restaurants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.R;

import java.util.List;

public class AreaSelectCellAdaptor extends RecyclerView.Adapter<AreaSelectCellAdaptor.ViewHolder> {

    private final List<CountryAreaEntity> mValues;

    public AreaSelectCellAdaptor(List<CountryAreaEntity> items) {
       mValues = items;
    }

    /**
     * Throws for a position outside 0 to getItemCount() - 1, as List.get does.
     */
    public CountryAreaEntity getItem(int position) {
        return   mValues.get(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_area_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.areaName.setText(mValues.get(position).name);
        Boolean isChecked = holder.mItem.checked;
        // Set on every bind from the entity, so a recycled row never keeps the tick of the area it
        // showed before.
        holder.checkBox.setChecked(holder.mItem.checked);

        // A tap on the row ticks or unticks the area; the entity keeps it for rebinding and callers.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.mItem.checked = !holder.mItem.checked;
                // The checkbox is updated directly rather than through a notify call, so only this
                // row changes and the list is not rebound.
                holder.checkBox.setChecked(holder.mItem.checked);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CheckBox checkBox;
        public final TextView areaName;

        public CountryAreaEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            areaName = (TextView) view.findViewById(R.id.textViewListItemAreaSelectionAreaName);
            checkBox = (CheckBox) view.findViewById(R.id.checkBoxRestaurantAreaSelect);

        }

        @Override
        public String toString() {
            return "";
        }
    }
}
