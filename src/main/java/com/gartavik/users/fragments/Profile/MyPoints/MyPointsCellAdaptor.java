/*
 * Turns the point entries shown on the points screen into rows of list_item_my_points. It reads
 * the caller's list directly, so getItemCount and binding always reflect what the activity last
 * put into it, and the activity must call notifyDataSetChanged after changing it. Each bind pulls
 * from four nested parts of a PointsEntity: amount and dates, type name, booking id and restaurant
 * name. These go into five text views that ViewHolder looks up once.
 */
package com.gartavik.users.fragments.Profile.MyPoints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.PointsEntities.PointsEntity;
import com.gartavik.users.R;
import com.gartavik.users.UtilEntities.Utils;

import java.util.List;

public class MyPointsCellAdaptor extends RecyclerView.Adapter<MyPointsCellAdaptor.ViewHolder>
{

    private final Context mContext;
    /**
     * The activity's own list, not a copy; it is only read here.
     */
    private final List<PointsEntity> mValues;

    public MyPointsCellAdaptor(Context mContext, List<PointsEntity> mValues) {
        this.mContext = mContext;
        this.mValues = mValues;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_my_points, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Kept on the holder so the row's current data stays reachable from its view.
        holder.mItem = mValues.get(position);

        // The amount always gets a plus prefix, e.g. amount 50 shows "+ 50".
        holder.title.setText("+ " + holder.mItem.pointEntity.amount);
        // Both created and expired go through the same Utils date conversion.
        holder.date.setText(Utils.changeDateFromAPIFormatYYYYMMDD(holder.mItem.pointEntity.created));
        holder.expirationDate.setText(Utils.changeDateFromAPIFormatYYYYMMDD(holder.mItem.pointEntity.expired));
        holder.type.setText(holder.mItem.pointTypeEntity.name);
        // The result reads booking label, ": ", booking id, a space, the localized "at" label, a
        // space and the restaurant name.
        String string =  mContext.getResources().getString(R.string.pay_for_booking_giftcard_payment_booking_id) + ": ";
        string += holder.mItem.bookingPointEntity.restaurant_booking_id + " " + mContext.getResources().getString(R.string.label_at) + " " + holder.mItem.restaurantPointEntity.name;
        holder.description.setText(string);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final TextView title;
        private final TextView date;
        private final TextView expirationDate;
        private final TextView type;
        private final TextView description;
        ImageButton download;
        public PointsEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            // Looked up once per holder and reused each time the row is rebound.
            title = (TextView) mView.findViewById(R.id.textViewListItemMyPointsTitle);
            date = (TextView) mView.findViewById(R.id.textViewListItemMyPointsDate);
            expirationDate = (TextView) mView.findViewById(R.id.textViewListItemMyPointsExpirationDate);
            type = (TextView) mView.findViewById(R.id.textViewListItemMyPointsType);
            description = (TextView) mView.findViewById(R.id.textViewListItemMyPointsDescription);
        }
        @Override
        public String toString() {
            return "";
        }
    }
}
