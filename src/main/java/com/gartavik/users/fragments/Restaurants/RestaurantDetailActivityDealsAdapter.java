/*
 * Binds restaurant deal events into RecyclerView cards showing an HTML title and description, the
 * city, an image and a date or date range. Glide loads the image from a path built from the
 * restaurant id and the picture file name. Dates arrive as "yyyy-MM-dd" and are shown as "d. MMM
 * yyyy", and a deal whose start and end dates are equal shows a single date. getItem gives callers
 * the entity at a position.
 */
package com.gartavik.users.fragments.Restaurants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsEventEntity;
import com.gartavik.users.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RestaurantDetailActivityDealsAdapter extends RecyclerView.Adapter<RestaurantDetailActivityDealsAdapter.ViewHolder> {

    /**
     * The caller's list, used as it is; this adapter never copies or changes it.
     */
    private final List<RestaurantDealsEventEntity> mValues;

    Context mContext;

    public RestaurantDetailActivityDealsAdapter(Context mContext, List<RestaurantDealsEventEntity> items) {
        mValues = items;
        this.mContext = mContext;
    }


    /**
     * Like List.get, this throws IndexOutOfBoundsException for a position outside the list.
     */
    public RestaurantDealsEventEntity getItem(int index) { return mValues.get(index);  }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_restaurant_detail_deals_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Stored on the holder so the card keeps a reference to the deal it currently shows.
        holder.mItem = mValues.get(position);

        // Html.fromHtml turns tags in the title into styled text instead of showing them
        // literally.
        holder.dealTitle.setText(Html.fromHtml(mValues.get(position).title));

        // The path joins a fixed base path, restaurant_id, a fixed size segment and
        // event_picture_jpg in that order.
        String imagePath = "https://media.example/img/restaurants/"+holder.mItem.restaurant_id + "/530x250/" + mValues.get(position).event_picture_jpg;
        Glide.with(mContext)
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.dealImage);


        holder.city.setText(mValues.get(position).city);


        // A deal whose start and end texts are equal shows one formatted date; otherwise both
        // dates are formatted and joined with " - ".
        if(mValues.get(position).start_date.equals(mValues.get(position).end_date)){
            String reformattedDate = "";
            // SimpleDateFormat without a locale uses the device default, so month names follow the
            // device language.
            DateFormat original = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date dateFromMySQLDB = original.parse(mValues.get(position).start_date);
                SimpleDateFormat target = new SimpleDateFormat("d. MMM yyyy");
                reformattedDate = target.format(dateFromMySQLDB);
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and the empty string remains, so
                // the date text is blank.
                e.printStackTrace();
            }
            holder.dealDate.setText(reformattedDate);
        }else{
            DateFormat original = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat target = new SimpleDateFormat("d. MMM yyyy");
            String reformattedDate1 = "";
            try {
                Date dateFromMySQLDB = original.parse(mValues.get(position).start_date);
                reformattedDate1 = target.format(dateFromMySQLDB);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String reformattedDate2 = "";
            try {
                Date dateFromMySQLDB = original.parse(mValues.get(position).end_date);
                reformattedDate2 = target.format(dateFromMySQLDB);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If only one of the two dates parses, the other side of the dash stays empty.
            holder.dealDate.setText(reformattedDate1 + " - " + reformattedDate2);
        }

        // The description is rendered from HTML in the same way as the title.
        holder.dealDescription.setText(Html.fromHtml(mValues.get(position).description));

        // The label text is set again on every bind from a string resource.
        holder.readMore.setText(mContext.getString(R.string.universal_see_more));

        // User clicked on Item hightlight row
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Looks up the card's views once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView dealTitle;
        ImageView dealImage;
        public final TextView city;
        public final TextView dealDate;
        public final TextView dealDescription;
        public final TextView readMore;

        public RestaurantDealsEventEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            dealTitle = (TextView) view.findViewById(R.id.textViewRestaurantDetailDealTitle);
            dealImage = (ImageView) view.findViewById(R.id.imageViewRestaurantDetailDeal);
            city = (TextView) view.findViewById(R.id.textViewRestaurantDetailDealCity);
            dealDate = (TextView) view.findViewById(R.id.textViewRestaurantDetailDealDate);
            dealDescription = (TextView) view.findViewById(R.id.textViewRestaurantDetailDealDescription);
            readMore = (TextView) view.findViewById(R.id.textViewRestaurantDetailDealReadMore);
        }

        @NonNull
        @Override
        public String toString() {
            return "";
        }
    }
}
