package com.gartavik.users.fragments.Restaurants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantFragmentEntities.KitchensEntity;
import com.gartavik.users.R;
import com.gartavik.users.UtilEntities.Utils;

import java.util.List;

public class KitchenCellAdapter extends RecyclerView.Adapter<KitchenCellAdapter.ViewHolder> {
    Context mContext;

    private LayoutInflater mInflater;
    List<KitchensEntity.Kitchen> mData;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    KitchenCellAdapter(Context context, List<KitchensEntity.Kitchen> data) {
        this.mContext = context;
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_restaurants_kitchen_item, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the button in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        KitchensEntity.Kitchen kitchen = mData.get(position);
        holder.buttonKitchenSelect.setText(kitchen.name);

        if(kitchen.checked) {
            holder.buttonKitchenSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_corners_select_cuisine_button_select));
        }else {
            holder.buttonKitchenSelect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_corners_select_cuisine_button_unselect));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button buttonKitchenSelect;

        ViewHolder(View itemView) {
            super(itemView);
            buttonKitchenSelect = itemView.findViewById(R.id.buttonKitchenSelector);

            buttonKitchenSelect.setTextSize(13);
            Utils.setButtonTextRobotoRegular(mContext, buttonKitchenSelect);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    KitchensEntity.Kitchen getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the listener to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
