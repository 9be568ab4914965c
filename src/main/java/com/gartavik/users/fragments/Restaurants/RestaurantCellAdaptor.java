/*
 * Binds a list of restaurant entities into RecyclerView rows and filters those rows by name. Each
 * row shows a name, kitchen names, distance, rating, picture, an offers header and a favourite
 * toggle. The constructor reads a JSON list of favourites from the "MyPrefs" shared preferences
 * once, and each bind marks a row as a favourite when its id matches one of them. Row taps and
 * favourite toggles go to the OnItemClickListener; a toggle flips the entity's
 * isFavouriteRestaurant flag before the listener is called. getFilter builds one RestaurantFilter
 * around the list held at that moment, and each filter result replaces mValues and is copied into
 * filteredRestaurantList before notifyDataSetChanged.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.UserDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RestaurantCellAdaptor extends RecyclerView.Adapter<RestaurantCellAdaptor.ViewHolder> implements Filterable {

    /**
     * Receives both row taps and favourite toggles; the adapter keeps no favourite state beyond
     * the entity flag and the list loaded at construction.
     */
    private final OnItemClickListener listener;
    /**
     * Created lazily by getFilter and then reused, so it keeps the list it was first given as the
     * source for every later search.
     */
    private RestaurantFilter restaurantFilter;
    /**
     * Cleared and refilled with a copy of each filter result by publishResults.
     */
    private final List<RestaurantFragmentRestaurantsEntity> filteredRestaurantList = new ArrayList<>();
    private Context mContext;
    /**
     * Each adapter has its own. The filter replaces it with the filtered list, and getItemCount
     * and onBindViewHolder read whatever it holds at that moment.
     */
    private List<RestaurantFragmentRestaurantsEntity> mValues;
    /**
     * Parsed once in the constructor and stays an empty list when the preference is missing or
     * empty, so the match loop in onBindViewHolder then finds nothing. Later changes to the saved
     * preference are not seen until a new adapter is built.
     */
    List<RestaurantFragmentRestaurantsEntity> favouriteRestaurantsListLocallySaved;
    SharedPreferences sharedpreferences;
    /**
     * When true, the favourite button stays hidden on every row, whatever the login state.
     */
    private boolean isFavouriteRestaurantTab;

    /**
     * items becomes mValues directly, so the caller and this adapter share the same list until a
     * filter run replaces it.
     */
    public RestaurantCellAdaptor(List<RestaurantFragmentRestaurantsEntity> items, Context context, boolean isFavouriteRestaurantTabIn, OnItemClickListener listener) {
        mValues = items;
        mContext = context;
        this.listener = listener;
        sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        isFavouriteRestaurantTab = isFavouriteRestaurantTabIn;
        // The empty-string default stands for no saved favourites and skips parsing below.
        String readySavedFavouritesRestaurants = sharedpreferences.getString("ALL_READY_SAVED_FAVOURITE_RESTAURANTS","");
        favouriteRestaurantsListLocallySaved = new ArrayList<>();
        Gson gson = new Gson();
        TypeToken<List<RestaurantFragmentRestaurantsEntity>> token = new TypeToken<List<RestaurantFragmentRestaurantsEntity>>() {
        };
        // Parse the locally saved JSON into the list of favourite restaurants
        if (readySavedFavouritesRestaurants!=null)
            if (!readySavedFavouritesRestaurants.equals("")){
                // Passing the TypeToken's type makes Gson build a List of entities rather than a
                // list of generic maps.
                favouriteRestaurantsListLocallySaved = gson.fromJson(readySavedFavouritesRestaurants, token.getType());
            }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_restaurants_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // mItem is kept on the holder so the click listeners set below act on the entity bound at
        // this moment rather than on a captured position.
        holder.mItem = mValues.get(position);
        holder.restaurantName.setText(holder.mItem.name);

        // Each kitchen name is followed by a space, so "Italian" and "Pizza" give "Italian Pizza
        // ". A null or empty list clears the text, so a recycled row shows no stale kitchens.
        if(holder.mItem.restaurantFragmentRestaurantKitchenEntityList!=null && holder.mItem.restaurantFragmentRestaurantKitchenEntityList.size() > 0){
            String kitchenList = "";
            for(int i=0; i<holder.mItem.restaurantFragmentRestaurantKitchenEntityList.size(); i++){
                kitchenList+=holder.mItem.restaurantFragmentRestaurantKitchenEntityList.get(i).name;
                kitchenList+=" ";
            }
            holder.restaurantDescription.setText(kitchenList);
        }else{
            holder.restaurantDescription.setText("");
        }

        holder.restaurantRatings.setIndicator(true);
        // distance is text in meters, with null or "-1" meaning unknown; then the compass and text
        // are made INVISIBLE and still take their space. For example, "1534" becomes 1.534 and
        // shows as "1.53 km".
        if(holder.mItem.distance!=null && !holder.mItem.distance.equals("-1")){
            holder.imageViewRestaurantItemCompas.setVisibility(View.VISIBLE);
            holder.distanceText.setVisibility(View.VISIBLE);
            double distanceInfinal = Double.parseDouble(holder.mItem.distance);/*meters*/
            double distanceInKM = distanceInfinal/1000.0; // DISTANCE IN KILOMETERS
            // String.format without a locale uses the device default, so the decimal separator may
            // be a comma.
            String distanceTxt = String.format("%.2f",distanceInKM) + " km" ;
            holder.distanceText.setText(distanceTxt);
        }else{
            holder.imageViewRestaurantItemCompas.setVisibility(View.INVISIBLE);
            holder.distanceText.setVisibility(View.INVISIBLE);
        }

        // score arrives as text; the literal "null" stands for no rating and shows zero stars, and
        // any other value must parse as a float.
        if(!holder.mItem.score.equals("null")){
            holder.restaurantRatings.setRating(Float.parseFloat(holder.mItem.score));
        }else{
            holder.restaurantRatings.setRating(0f);
        }

        // Glide caches both the source and the resized image on disk, and it replaces any earlier
        // load into this recycled ImageView.
        Glide.with(mContext)
                .load(holder.mItem.profile_picture_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.restaurantImage);

        // If max_discount is set and not zero then show Offers icon
        if(holder.mItem.max_discount.equals("null") || holder.mItem.max_discount.equals(null) || holder.mItem.max_discount.equals("0") ){
            // GONE hides the offers header and frees its space when max_discount is "null" or "0".
            holder.constraintLayoutRestaurantCellOffersHeader.setVisibility(View.GONE);
        }else{
            holder.constraintLayoutRestaurantCellOffersHeader.setVisibility(View.VISIBLE);
        }

        // Check if the user credentials are aquired
        holder.imageButtonFavoriteRestaurant.setVisibility(View.GONE);
        // The button is shown only when UserDataManager holds an email and password or a token,
        // and this is not the favourites tab. It is hidden first, so a recycled row never keeps a
        // visible button.
        if( (
                (UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null)
                        ||
                (UserDataManager.getInstance().token != null)
            )
            && !isFavouriteRestaurantTab)
        {
            holder.imageButtonFavoriteRestaurant.setVisibility(View.VISIBLE);
        }

        // Set the empty star
        holder.imageButtonFavoriteRestaurant.setImageDrawable(mContext.getDrawable(R.drawable.ico_favorite_list_unsaved));
        // Reset on every bind, so the star shown always follows the list loaded at construction
        // rather than an earlier toggle of the same entity.
        holder.mItem.isFavouriteRestaurant = false;

        // Search loaded restaurants with the locally saved ones waiting for a match
        for(RestaurantFragmentRestaurantsEntity fav: favouriteRestaurantsListLocallySaved)
        {
            // Matching is by id equality; the loop does not stop at a match, and a duplicate id
            // only sets the same state again.
            if(fav.id.equals(holder.mItem.id))
            {
                holder.imageButtonFavoriteRestaurant.setImageDrawable(mContext.getDrawable(R.drawable.ico_favorite_list_saved));
                holder.mItem.isFavouriteRestaurant = true;
            }
        }

        // User clicked on "Add to favourit"
        holder.imageButtonFavoriteRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped and the icon swapped before the listener call, so the
                // listener sees the new state.
                if(holder.mItem.isFavouriteRestaurant) {
                    holder.imageButtonFavoriteRestaurant.setImageDrawable(mContext.getDrawable(R.drawable.ico_favorite_list_unsaved));
                    holder.mItem.isFavouriteRestaurant = false;
                }
                else
                {
                    holder.imageButtonFavoriteRestaurant.setImageDrawable(mContext.getDrawable(R.drawable.ico_favorite_list_saved));
                    holder.mItem.isFavouriteRestaurant = true;
                }

                listener.onAddToFavouriteItemClick(holder.mItem);
            }
        });

        // User clicked on Item highlight row
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound entity, not its position, so the receiver needs no lookup into
                // the list.
                listener.onItemClick(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts whatever list mValues holds at that moment, whether the full list or the last
        // filter result.
        return mValues.size();
    }

    @Override
    public Filter getFilter() {
        // Built only once, so a later call after mValues has been replaced still returns the
        // filter holding the first list, and searches keep scanning that full set.
        if (restaurantFilter == null) {
            restaurantFilter = new RestaurantFilter(this, mValues);
        }
        return restaurantFilter;
    }

    /**
     * Being static, it holds no implicit reference to an adapter and reaches the adapter's fields
     * only through the one passed in.
     */
    private static class RestaurantFilter extends Filter {

        private final RestaurantCellAdaptor adapter;
        /**
         * The list that every search scans; the filter never changes it.
         */
        private final List<RestaurantFragmentRestaurantsEntity> originalList;
        private List<RestaurantFragmentRestaurantsEntity> filteredList;

        private RestaurantFilter(RestaurantCellAdaptor adapter, List<RestaurantFragmentRestaurantsEntity> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each run fills a new list, handed out as results.values, so this background thread
            // never changes a list that the adapter already binds.
            filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty constraint restores the whole source list. Otherwise matching is a
            // case-insensitive substring test on the name with the query trimmed, so " piz"
            // matches "Pizzeria".
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final RestaurantFragmentRestaurantsEntity restaurant : originalList) {
                    if (restaurant.name.toLowerCase().contains(filterPattern)) {
                        filteredList.add(restaurant);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * Filter calls publishResults on the UI thread, so replacing mValues here does not overlap
         * with binding.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.filteredRestaurantList.clear();
            adapter.filteredRestaurantList.addAll((ArrayList<RestaurantFragmentRestaurantsEntity>) results.values);
            // Swapping this adapter's list makes binding show the filtered rows;
            // filteredRestaurantList receives its own copy.
            adapter.mValues =  (ArrayList<RestaurantFragmentRestaurantsEntity>) results.values;
            // Every row is redrawn because the filtered set may differ from the old one at any
            // position.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the row's views, looked up once per inflated row, together with the entity bound to
     * it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView restaurantName;
        public final TextView restaurantDescription;
        public final ImageView restaurantImage;
        public final SimpleRatingBar restaurantRatings;
        public final TextView distanceText;
        ConstraintLayout constraintLayoutRestaurantCellOffersHeader;
        ImageButton imageButtonFavoriteRestaurant;
        public final ImageView imageViewRestaurantItemCompas;

        /**
         * Set on every bind; the click listeners read it at the time of the click.
         */
        public RestaurantFragmentRestaurantsEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            restaurantName = (TextView) view.findViewById(R.id.restaurantName);
            restaurantDescription = (TextView) view.findViewById(R.id.restaurantDescription);
            restaurantImage = (ImageView) view.findViewById(R.id.restaurantImage);
            restaurantRatings = (SimpleRatingBar) view.findViewById(R.id.restaurantRating);
            distanceText = (TextView) view.findViewById(R.id.distanceText);

            constraintLayoutRestaurantCellOffersHeader = (ConstraintLayout) view.findViewById(R.id.constraintLayoutRestaurantCellOffersHeader);
            imageButtonFavoriteRestaurant = (ImageButton) view.findViewById(R.id.imageButtonFavoriteRestaurant);

            imageViewRestaurantItemCompas = (ImageView)view.findViewById(R.id.imageViewRestaurantItemCompas);
        }

        @NonNull
        @Override
        public String toString() {
            return "";
        }
    }

    // Communication interface
    public interface OnItemClickListener {
        /**
         * Called on a row tap with the bound entity.
         */
        void onItemClick(RestaurantFragmentRestaurantsEntity item);
        /**
         * Called after the favourite flag flips, so item.isFavouriteRestaurant already holds the
         * new state.
         */
        void onAddToFavouriteItemClick(RestaurantFragmentRestaurantsEntity item);
    }
}
