/*
 * RecyclerView adapter that lists discount periods, one row per DiscountDays entry, showing the
 * day name, a start-end time range and a percentage. Rows alternate grey and white by position. A
 * weekday number is turned into a localized name through the Context passed to the constructor.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;

import java.util.List;

public class DiscountDaysAdapterAdaptor extends RecyclerView.Adapter<DiscountDaysAdapterAdaptor.ViewHolder> {

    private final List<RestaurantDetailActivity.DiscountDays> mValues;
    /**
     * Static, so all instances share it; each constructor call resets it to -1.
     */
    public static int selected_item;
    /**
     * Kept only to reach string resources when turning day numbers into names.
     */
    private Context mContext;

    public RestaurantDetailActivity.DiscountDays getItem(int position) {
        return mValues.get(position);
    }

    public DiscountDaysAdapterAdaptor(List<RestaurantDetailActivity.DiscountDays> p,Context context) {
        selected_item = -1;
        mValues = p;
        mContext = context;

    }

    @Override
    public DiscountDaysAdapterAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_restaurant_detail_discounts_list_item, parent, false);
        return new DiscountDaysAdapterAdaptor.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DiscountDaysAdapterAdaptor.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // Even positions are grey and odd ones white, so rows 0, 1, 2 come out grey, white, grey;
        // both branches set a color because recycled rows keep their previous background.
        if (position %2 == 0) {
            holder.linearLayoutRestaurantDetailDiscount.setBackgroundColor(Color.parseColor("#c0c0c0"));
        }
        else {
            holder.linearLayoutRestaurantDetailDiscount.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A day_of_week of 2 becomes the localized Wednesday label.
        String day = getDayOfWeekByName(holder.mItem.day_of_week);
        // Joins the two times with " - ", so a start of 12:00 and an end of 14:00 show as "12:00 -
        // 14:00".
        String interval = holder.mItem.start_time + " - " + holder.mItem.end_time;
        // Appends a percent sign, so a discount of 15 shows as "15%".
        String discount = holder.mItem.discount+"%";


        holder.day.setText(day);
        holder.interval.setText(interval);
        holder.discount.setText(discount);
        // A fresh listener is set on every bind, replacing any left on a recycled row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView day;
        public final TextView interval;
        public final TextView discount;
        /**
         * Looked up by the constraint layout id and recolored on every bind for the alternating
         * rows.
         */
        public ConstraintLayout linearLayoutRestaurantDetailDiscount;

        public RestaurantDetailActivity.DiscountDays mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            day = (TextView) view.findViewById(R.id.textViewRestaurantDetailDayDiscount);
            interval = (TextView) view.findViewById(R.id.textViewRestaurantDetailTimeIntervalDiscount);
            discount = (TextView) view.findViewById(R.id.textViewRestaurantDetailDiscount);
            linearLayoutRestaurantDetailDiscount = (ConstraintLayout) view.findViewById(R.id.constraintLayoutRestaurantDetailDiscount);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Maps 0 through 6 to Monday through Sunday, in that order; any other number falls through the
     * switch and returns an empty string.
     */
    public String getDayOfWeekByName(int day) {
        String day_str = "";
        switch (day) {
            case 0:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_monday);
                break;
            case 1:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_tuesday);
                break;
            case 2:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_wednesday);
                break;
            case 3:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_thursday);
                break;
            case 4:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_friday);
                break;
            case 5:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_saturday);
                break;
            case 6:
                day_str = mContext.getResources().getString(R.string.label_fragment_overrides_week_day_sunday);
                break;
        }
        return day_str;
    }
}
