/*
 * Holds the views of one booking row. They are looked up by id once, when the row is inflated, so
 * binding never searches the view tree again. The adapter in this package reads these fields to
 * set text, attach click listeners and switch the date, pax, action row and expand buttons between
 * shown and hidden. The three layout fields declared without public are still reachable by the
 * adapter because it is in the same package.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.R;

public class UserBookingsCellViewHolder extends RecyclerView.ViewHolder {
    public FutureBookingsEntity mItem;
    public final TextView title;
    public final TextView restaurantNameAdress;
    public final TextView restaurantDateTime;
    public final TextView restaurantBookingPaxNumber;
    public Button seeMap;
    public Button seeRoute;
    public Button cancelBoking;
    public Button editBoking;
    public ImageButton extendBokingDown;
    public ImageButton extendBokingUp;
    public LinearLayout linearLayoutButtons;
    /**
     * Package-private, so only classes in this package, such as the adapter, can toggle these
     * rows.
     */
    LinearLayout linearLayoutMyBookingsActiveDateTime;
    LinearLayout linearLayoutMyBookingsActivePax;
    LinearLayout cardLayoutToHideShow;
    public Space space;

    /**
     * Needs a view inflated from the active-booking row layout, since every field is looked up by
     * that layout's ids.
     */
    public UserBookingsCellViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.listItemActiveBookingsDayTitle);
        restaurantNameAdress = (TextView) view.findViewById(R.id.myBookingsActiveRestaurantNameAdrress);
        restaurantDateTime = (TextView) view.findViewById(R.id.myBookingsActiveDateTimeBooking);
        linearLayoutMyBookingsActiveDateTime = (LinearLayout) view.findViewById(R.id.linearLayoutMyBookingsActiveDateTime);
        linearLayoutMyBookingsActivePax = (LinearLayout) view.findViewById(R.id.linearLayoutMyBookingsActivePax);
        restaurantBookingPaxNumber = (TextView) view.findViewById(R.id.myBookingsActivePax);
        seeMap = (Button) view.findViewById(R.id.buttonMyBookingsActiveLocation);
        seeRoute = (Button) view.findViewById(R.id.buttonMyBookingsActiveRoute);
        cancelBoking = (Button) view.findViewById(R.id.buttonMyBookingsActiveCancel);
        editBoking = (Button) view.findViewById(R.id.buttonMyBookingsActiveEdit);
        extendBokingDown = (ImageButton) view.findViewById(R.id.buttonMyBookingsActiveExtendDown);
        extendBokingUp = (ImageButton) view.findViewById(R.id.buttonMyBookingsActiveExtendUp);
        linearLayoutButtons = (LinearLayout) view.findViewById(R.id.linearLayoutButtons);
        cardLayoutToHideShow = (LinearLayout) view.findViewById(R.id.cardLayoutToHideShow);
    }
}
