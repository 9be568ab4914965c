/*
 * Holds a bookings section header row and looks up its TextView once at construction, so binding
 * code can set the header text without searching the view again.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;

public class UserBookingsSectionViewHolder extends RecyclerView.ViewHolder{


    TextView name;

    public UserBookingsSectionViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.userBookingsSectionHeader);
    }
}
