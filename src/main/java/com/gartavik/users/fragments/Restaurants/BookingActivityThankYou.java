/*
 * Last screen of a restaurant booking, showing what was booked. It reads the chosen restaurant and
 * the booking setup from the AppDataManager singleton, which must already hold both when this
 * starts. The heading, booking id, guest count, guest name, contact and date are filled once. The
 * guest name and contact come from the user data, or from the restaurant's customer data when the
 * user data gives nothing. The button goes back to MainActivity, closing the booking screens above
 * it.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.MainActivity;

public class BookingActivityThankYou extends AppCompatActivity {

    Button bookingButton;
    BookingSetupEntity bookingSetupEntity;
    RestaurantFragmentRestaurantsEntity restaurantItem;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_activity_thank_you);

        // Read without null checks: the singleton must hold the restaurant and a booking setup
        // with restaurantBookingEntity, userEntity and restaurantCustomer, or this screen fails at
        // start.
        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        bookingSetupEntity = AppDataManager.getInstance().bookingSetupEntity;

        final String bookedGuests = bookingSetupEntity.restaurantBookingEntity.b_pax;
        final String bookingDateTime = bookingSetupEntity.restaurantBookingEntity.b_date_time;

        bookingButton = (Button) findViewById(R.id.bookingBotton_8);

        TextView TextRestaurantBook = findViewById(R.id.textViewConfirmedBooking_1);
        TextView TextBookingID = findViewById(R.id.textViewConfirmedBookingBookingId);
        TextView TextRestaurantName = findViewById(R.id.textViewConfirmedBooking_4);
        TextView TextNumberOfGuests = findViewById(R.id.textViewConfirmedBooking_5);
        TextView TextDate = findViewById(R.id.textViewConfirmedBooking_6);
        TextView TextGuestName = findViewById(R.id.textViewConfirmedBooking_8);
        TextView TextGuestPhoneEmail = findViewById(R.id.textViewConfirmedBooking_9);

        // The heading shows the name upper-cased, while the name field below keeps its own case.
        String text = getResources().getString(R.string.book_restaurant_name) + " " + restaurantItem.name.toUpperCase();
        TextRestaurantBook.setText(text);
        TextRestaurantName.setText(restaurantItem.name);
        // Shows the label, a colon and the id, for example "<label>: 123".
        TextBookingID.setText(getResources().getString(R.string.pay_for_booking_money_transfer_info_activity_booking_id_title)+ ": " + bookingSetupEntity.restaurantBookingEntity.b_id);

        text = bookedGuests + " " + getResources().getString(R.string.universal_guests);
        TextNumberOfGuests.setText(text);

        // A name part counts only if it is non-null, non-empty and not the literal text "null".
        // First "Ann" with a null last name gives "Ann"; a null first name with last "Lee" gives "
        // Lee" with a leading space.
        String guestName = "";
        if (bookingSetupEntity.userEntity.first_name != null && !bookingSetupEntity.userEntity.first_name.equals("") && !bookingSetupEntity.userEntity.first_name.equals("null")) {
            guestName = bookingSetupEntity.userEntity.first_name;
        }
        if (bookingSetupEntity.userEntity.last_name != null && !bookingSetupEntity.userEntity.last_name.equals("") && !bookingSetupEntity.userEntity.last_name.equals("null")) {
            guestName = guestName + " " + bookingSetupEntity.userEntity.last_name;
        }
        // The customer's name is used only when neither user name part was usable, never mixed
        // with it.
        if (guestName.equals("")) {
            if (bookingSetupEntity.restaurantCustomer.first_name != null && !bookingSetupEntity.restaurantCustomer.first_name.equals("") && !bookingSetupEntity.restaurantCustomer.first_name.equals("null")) {
                guestName = bookingSetupEntity.restaurantCustomer.first_name;
            }
            if (bookingSetupEntity.restaurantCustomer.last_name != null && !bookingSetupEntity.restaurantCustomer.last_name.equals("") && !bookingSetupEntity.restaurantCustomer.last_name.equals("null")) {
                guestName = guestName + " " + bookingSetupEntity.restaurantCustomer.last_name;
            }
        }
        TextGuestName.setText(guestName);



        // Holds phone and email together: phone "P" and email "E" give "P / E", and an email alone
        // gives " / E".
        String guestPhone = "";

        if (bookingSetupEntity.userEntity.full_phone != null && !bookingSetupEntity.userEntity.full_phone.equals("") && !bookingSetupEntity.userEntity.full_phone.equals("null")) {
            guestPhone = bookingSetupEntity.userEntity.full_phone;
        }
        if (bookingSetupEntity.userEntity.email != null && !bookingSetupEntity.userEntity.email.equals("") && !bookingSetupEntity.userEntity.email.equals("null")) {
            guestPhone = guestPhone + " / " + bookingSetupEntity.userEntity.email;
        }

        // The fallback takes effect only when the user had neither phone nor email.
        if (guestPhone.equals("")) {
            if (bookingSetupEntity.restaurantCustomer.full_phone != null && !bookingSetupEntity.restaurantCustomer.full_phone.equals("") && !bookingSetupEntity.restaurantCustomer.full_phone.equals("null")) {
                guestPhone = bookingSetupEntity.restaurantCustomer.full_phone;
            }
            if (bookingSetupEntity.restaurantCustomer.email != null && !bookingSetupEntity.restaurantCustomer.email.equals("") && !bookingSetupEntity.restaurantCustomer.email.equals("null")) {
                // Here the parts are joined by a single space, not " / ", so phone "P" and email
                // "E" give "P E".
                guestPhone = guestPhone + " " + bookingSetupEntity.restaurantCustomer.email;
            }
        }

        TextGuestPhoneEmail.setText(guestPhone);

        // Turns the booking's b_date_time into the booking-flow display format.
        text = Utils.changeDateToBookFlowDateFormat(bookingDateTime);
        TextDate.setText(text);


        bookingButton.setText(getResources().getString(R.string.booking_back_to_button));

        bookingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newActivity = new Intent(BookingActivityThankYou.this, MainActivity.class);
                // If MainActivity is already in the task, every activity above it, including this
                // one and the earlier booking screens, is finished.
                newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
                overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
            }
        });
    }
}
