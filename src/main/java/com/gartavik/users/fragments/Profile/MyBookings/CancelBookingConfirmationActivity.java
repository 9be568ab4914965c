/*
 * Shows a read-only summary of the booking that was just cancelled, plus a button back to the main
 * screen. onCreate reads userBookingEntity from the AppDataManager singleton. It relies on that
 * entity still holding the booking the previous screen cancelled. It fills in the booking ID,
 * restaurant name, guest count and reformatted reservation time, then wires the button to return
 * to MainActivity.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CancelBookingConfirmationActivity extends AppCompatActivity {

    private Button buttonBackToRestaurantList;

    TextView
            restaurantName,
            calendarDate,
            numberOfGuests,
            textViewBookingID,
            contact_info,
            contact_info_label,
            textConfirmCancelUpComingBooking;


    UserBookingEntity userBookingEntity;
    MyProfileEntity myProfileEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_booking_confirmation);

        restaurantName = (TextView) findViewById(R.id.restaurant_name_title);
        textConfirmCancelUpComingBooking = (TextView) findViewById(R.id.text_confirm_cancel_up_coming_booking);
        textViewBookingID = (TextView) findViewById(R.id.textViewBookingID);
        restaurantName = (TextView) findViewById(R.id.restaurant_name);
        numberOfGuests = (TextView) findViewById(R.id.number_of_guests);
        calendarDate = (TextView) findViewById(R.id.calendarDate);
        buttonBackToRestaurantList = findViewById(R.id.buttonBackToRestaurantList);


        userBookingEntity = AppDataManager.getInstance().userBookingEntity;
        myProfileEntity = AppDataManager.getInstance().myProfileEntity;

        textConfirmCancelUpComingBooking.setText(this.getResources().getText(R.string.activeBookingsCancelationConfirmMessage));
        buttonBackToRestaurantList.setText(getResources().getString(R.string.booking_back_to_button));
        // The booking ID line is the localised title, a colon and a space, then bookID as stored.
        textViewBookingID.setText(getResources().getString(R.string.pay_for_booking_money_transfer_activity_booking_id_title) + ": " + userBookingEntity.bookID);


        restaurantName.setText(userBookingEntity.name);
        numberOfGuests.setText(userBookingEntity.pax + " " + getResources().getString(R.string.guests));

        // Same conversion as the cancel screen: the source pattern has 24-hour time and seconds,
        // and the display pattern uses full weekday and month names, both in the default locale.
        String datePattern = "yyyy-MM-dd HH:mm:ss";

        String reservedDate = userBookingEntity.restaurant_datetime;

        SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern);

        Date dateFromString = null;
        // On a ParseException the date stays null and the calendar label keeps its layout text.
        try {
            dateFromString = sdf1.parse(reservedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        String calendarDateString = "";

        if (dateFromString != null) {
            calendarDateString = sdf2.format(dateFromString);
            sdf2 = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm");
            calendarDateString = sdf2.format(dateFromString);
            calendarDateString = sdf2.format(dateFromString);
            calendarDate.setText(calendarDateString);
        }

        buttonBackToRestaurantList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CancelBookingConfirmationActivity.this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity back to the top and removes the
                // booking screens above it. If none exists, a new MainActivity is started on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The slide animation applies to the transition that startActivity just began.
                overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out
                );

            }
        });

    }

}
