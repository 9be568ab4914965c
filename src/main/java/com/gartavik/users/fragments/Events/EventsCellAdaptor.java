/*
 * Fills a RecyclerView with event cards, one per entry in a list of event entities. Each card
 * shows the nested restaurant's name, the event title and description rendered from HTML, and a
 * picture loaded by Glide from the entry's profile image URL. The Activity passed in is used as
 * Glide's context. A null list is treated as empty.
 */
package com.gartavik.users.fragments.Events;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.R;

import java.util.List;

public class EventsCellAdaptor extends RecyclerView.Adapter<EventsCellAdaptor.ViewHolder> {
	
	private final List<FragmentDealsEventsEntity> mValues;
	
	//need global variable for context to be used in Glide
	Activity mContext;
	
	/**
	 * The list is kept by reference, so changes the caller makes show up after the adapter is
	 * notified.
	 */
	public EventsCellAdaptor(List<FragmentDealsEventsEntity> items, Activity context) {
		mValues = items;
		mContext = context;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_deals_item, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.mItem = mValues.get(position);
		
		// Reads the name from the nested restaurant entity, so each entry must carry a non-null
		// restaurant entity.
		holder.restaurantCityName.setText(holder.mItem.fragmentDealsRestaurantEntity.name);
		// Title and description are parsed as HTML, so tags are turned into styled text rather
		// than shown literally.
		holder.eventName.setText(Html.fromHtml(mValues.get(position).fragmentDealsEventEntity.title));
		holder.eventDescription.setText(Html.fromHtml(mValues.get(position).fragmentDealsEventEntity.description));
		
		// Glide is tied to the activity's lifecycle, and DiskCacheStrategy.ALL caches both the
		// downloaded image and its resized version, so scrolling back does not download it again.
		Glide.with(mContext)
				.load(holder.mItem.profileImageUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.imageViewRestaurant);
	}
	
	@Override
	public int getItemCount() {
		// With no list the adapter reports zero rows, so onBindViewHolder is never called and
		// never touches mValues.
		if(mValues != null) {
			return mValues.size();
		}
		return  0;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		ImageView imageViewRestaurant;
		public final TextView restaurantCityName;
		public final TextView eventName;
		public final TextView eventDescription;
		public FragmentDealsEventsEntity mItem;
		
		
		public ViewHolder(View view) {
			super(view);
			mView = view;
			imageViewRestaurant = view.findViewById(R.id.imageFragmentDealsRestaurantPictures);
			restaurantCityName = view.findViewById(R.id.textViewFragmentDealsRestaurantCityName);
			eventName = view.findViewById(R.id.textViewFragmentDealsEventName);
			eventDescription = view.findViewById(R.id.textViewFragmentDealsEventDescription);
		}
		
		@Override
		public String toString() {
			return "";
		}
	}
}
