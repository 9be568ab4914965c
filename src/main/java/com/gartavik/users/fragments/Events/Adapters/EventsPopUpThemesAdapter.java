/*
 * Shows theme tags as a RecyclerView list, one row per tag entity, labelled with its tag name. It
 * inflates the same popup row layout and view IDs as the restaurant popup list, so both lists look
 * alike. The adapter keeps a reference to the caller's list rather than a copy. Row height and
 * padding are fixed in dp when each holder is created, and binding only changes the text and the
 * remembered item.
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

import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsTagsEntity;
import com.gartavik.users.R;

import java.util.List;

public class EventsPopUpThemesAdapter extends RecyclerView.Adapter<EventsPopUpThemesAdapter.ViewHolder> {
	
	private List<RestaurantDealsFilterOptionsTagsEntity> mValues;
	Context myContext;
	
	public EventsPopUpThemesAdapter(Context context, List<RestaurantDealsFilterOptionsTagsEntity> items) {
		mValues = items;
		myContext = context;
	}
	
	/**
	 * Returns the tag at an adapter position; an index outside the list makes List.get throw.
	 */
	public RestaurantDealsFilterOptionsTagsEntity getItem(int position) {
		return mValues.get(position);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_popup, parent, false);
		return new EventsPopUpThemesAdapter.ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final EventsPopUpThemesAdapter.ViewHolder holder, int position) {
		// The holder remembers which tag it currently shows.
		holder.mItem = mValues.get(position);
		
		holder.themeName.setText(mValues.get(position).tag_name);
	}
	
	@Override
	public int getItemCount() {
		// The list passed to the constructor must be non-null, because size() is called on it
		// without a check.
		return mValues.size();
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		final TextView themeName;
		public RestaurantDealsFilterOptionsTagsEntity mItem;
		LinearLayout areas;
		LinearLayout divider;
		
		
		public ViewHolder(View view) {
			super(view);
			mView = view;
			
			// The text view's ID names a restaurant area, but here it carries the tag name.
			themeName = view.findViewById(R.id.textViewPopUpRestaurantAreaName);
			areas = view.findViewById(R.id.linearLayoutPopUpAreas);
			divider = view.findViewById(R.id.linearLayoutPopUpAreasDevider);
			
			// The row container is forced to 40dp high and full width, e.g. 120 pixels at density
			// 3.0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = dpToPx(40);
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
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
		// Converts dp to pixels with the system display density and rounds half up: 40dp at
		// density 1.5 gives 60.5 after adding 0.5, truncated to 60.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
