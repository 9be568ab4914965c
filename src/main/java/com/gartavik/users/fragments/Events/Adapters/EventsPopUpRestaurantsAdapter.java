/*
 * Shows restaurant entries as a RecyclerView list, one row per entity, labelled with its
 * restaurant name. The adapter keeps a reference to the caller's list rather than a copy, so
 * getItemCount and getItem read that list as it currently stands. Each holder fixes its row
 * container's height and padding in dp once, when it is created. onBindViewHolder then only swaps
 * the label text and the remembered item.
 */
package com.gartavik.users.fragments.Events.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsRestaurantListEntity;
import com.gartavik.users.R;

import java.util.List;

public class EventsPopUpRestaurantsAdapter extends RecyclerView.Adapter<EventsPopUpRestaurantsAdapter.ViewHolder> {
	
	private List<RestaurantDealsFilterOptionsRestaurantListEntity> mValues;
	Context myContext;
	
	public EventsPopUpRestaurantsAdapter(Context context, List<RestaurantDealsFilterOptionsRestaurantListEntity> items) {
		mValues = items;
		myContext = context;
	}
	
	/**
	 * Returns the entity at an adapter position; List.get throws IndexOutOfBoundsException outside
	 * 0 to getItemCount() - 1.
	 */
	public RestaurantDealsFilterOptionsRestaurantListEntity getItem(int position) {
		return mValues.get(position);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_popup, parent, false);
		return new EventsPopUpRestaurantsAdapter.ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final EventsPopUpRestaurantsAdapter.ViewHolder holder, int position) {
		// The bound entity is kept on the holder so code holding the holder can reach the row's
		// data.
		holder.mItem = mValues.get(position);
		
			holder.restaurantName.setText(mValues.get(position).restaurant_name);
	}
	
	@Override
	public int getItemCount() {
		// The list passed to the constructor must be non-null, since size() is called on it
		// directly.
		return mValues.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		final TextView restaurantName;
		public RestaurantDealsFilterOptionsRestaurantListEntity mItem;
		LinearLayout areas;
		LinearLayout divider;
		
		
		public ViewHolder(View view) {
			super(view);
			mView = view;
			restaurantName = view.findViewById(R.id.textViewPopUpRestaurantAreaName);
			areas = view.findViewById(R.id.linearLayoutPopUpAreas);
			divider = view.findViewById(R.id.linearLayoutPopUpAreasDevider);
			
			// The row container gets a fixed 40dp height and full width, overriding whatever the
			// layout file sets; at density 2.0 that is 80 pixels high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = dpToPx(40);
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			// Padding is 12dp on every side, which is 24 pixels at density 2.0.
			areas.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
			
			areas.setLayoutParams(params);
		}
		
		@Override
		public String toString() {
			return "";
		}
	}
	
	public static int dpToPx(int dp)
	{
		// Uses the system display density, not the context's, and adds 0.5 before truncating so
		// the result rounds to the nearest pixel: 12dp at density 2.625 gives 31.5, then 32.0, so
		// 32.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
