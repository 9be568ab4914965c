/*
 * Shows the booking stored in the AppDataManager singleton and lets the user cancel it. onCreate
 * reads the shared userBookingEntity and myProfileEntity. It fills the labels with the restaurant
 * name, guest count, a reformatted reservation time and the user's contact line, then wires the
 * two buttons. The cancel button starts BookingCancelTask, which sends a POST off the main thread.
 * On status 200 or 201 it opens CancelBookingConfirmationActivity; any other status shows the
 * message taken from the response body. Both entities must be set in the singleton before this
 * screen starts, because their fields are read directly.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MultipartBody;

public class CancelBookingActivity extends AppCompatActivity {

    private Button cancelButton, backButton;

    TextView
            restaurantName,
            calendarDate,
            numberOfGuests,
            contact_info,
            contact_info_label,
            textCancelUpComingBooking;

    UserBookingEntity userBookingEntity;
    MyProfileEntity myProfileEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_booking);

        restaurantName = (TextView) findViewById(R.id.restaurant_name_title);
        textCancelUpComingBooking = (TextView) findViewById(R.id.text_cancel_up_coming_booking);
        restaurantName = (TextView) findViewById(R.id.restaurant_name);
        numberOfGuests = (TextView) findViewById(R.id.number_of_guests);
        calendarDate = (TextView) findViewById(R.id.calendarDate);
        contact_info_label = (TextView) findViewById(R.id.contact_info_label);
        contact_info = (TextView) findViewById(R.id.contact_info);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        backButton = findViewById(R.id.buttonCancelActiveBookingsBack);


        // Both entities come from the process-wide singleton, not from the Intent, so the
        // launching screen must store the chosen booking there first. The confirmation screen
        // later reads the same userBookingEntity.
        userBookingEntity = AppDataManager.getInstance().userBookingEntity;
        myProfileEntity = AppDataManager.getInstance().myProfileEntity;

        textCancelUpComingBooking.setText(this.getResources().getText(R.string.activeBookingsCancelationMessage));
        contact_info_label.setText(this.getResources().getText(R.string.label_contact_details));
        cancelButton.setText(this.getResources().getText(R.string.cancel_booking));


        restaurantName.setText(userBookingEntity.name);
        // pax is joined as-is to the localised word; for example, pax 4 and a resource text of
        // guests give "4 guests".
        numberOfGuests.setText(userBookingEntity.pax + " " + getResources().getString(R.string.guests));

        // Server timestamps are parsed with 24-hour time and seconds. SimpleDateFormat without an
        // explicit Locale uses the device's default locale and time zone.
        String datePattern = "yyyy-MM-dd HH:mm:ss";

        String reservedDate = userBookingEntity.restaurant_datetime;

        SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern);

        // Stays null when parsing fails, in which case the date label keeps whatever text the
        // layout gives it.
        Date dateFromString = null;
        try {
            dateFromString = sdf1.parse(reservedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        String calendarDateString = "";

        if (dateFromString != null) {
            calendarDateString = sdf2.format(dateFromString);
            // The displayed text uses the full weekday and month names plus 24-hour time, all in
            // the default locale.
            sdf2 = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm");
            calendarDateString = sdf2.format(dateFromString);
            calendarDateString = sdf2.format(dateFromString);
            calendarDate.setText(calendarDateString);
        }

        String myPhone = myProfileEntity.phone;
        String myEmail = myProfileEntity.email;
        String myFirstName = myProfileEntity.first_name;
        String myLastName = myProfileEntity.last_name;

        // Name, a comma and a line break, then phone and email joined by a slash; string
        // concatenation renders a null field as the text null.
        String allContactInfo = myFirstName + " " + myLastName + "," + "\n" + myPhone + "/" + myEmail;

        contact_info.setText(allContactInfo);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both ids are read from the shared entity at click time. bookID goes in the first
                // path segment and id in the second.
                String bookingID = userBookingEntity.bookID;
                String restID = userBookingEntity.id;

                //Send booking cancel to API
                new BookingCancelTask(bookingID, restID).execute((Void) null);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    /**
     * Runs the cancel request on a background thread and keeps the response in requestEntity for
     * onPostExecute. doInBackground always returns true, so the status code, not the Boolean
     * result, decides success.
     */
    public class BookingCancelTask extends AsyncTask<Void, Void, Boolean> {

        JSONfunctions myJson;
        MultipartBody.Builder myParams;
        RequestEntity requestEntity;
        String myBookID;
        String myRestID;

        BookingCancelTask(String mybookID, String myrestID) {

            this.myBookID = mybookID;
            this.myRestID = myrestID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            myJson = new JSONfunctions();

            // The URL is the singleton's base URL, the URL language segment, the app language, the
            // cancel path, then the booking and id segments, a fixed segment and a .json suffix.
            String myURL = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage + "/" +
                    AppDataManager.getInstance().appLanguage + "/bookings/cancel/" +
                    this.myBookID + "/" +
                    this.myRestID + "/17" + ".json";

            // POST with an empty body; the returned entity's status and jsonObject fields are read
            // in onPostExecute on the main thread.
            this.requestEntity = myJson.getJsonHttps(myURL, "", "POST");

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Only 200 and 201 count as success; every other status takes the error branch.
            if ((requestEntity.status == 200) || (requestEntity.status == 201)) {

                Toast.makeText(CancelBookingActivity.this, "Booking canceled", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CancelBookingActivity.this, CancelBookingConfirmationActivity.class);
                // This activity is not finished here. With CLEAR_TOP, if a confirmation activity
                // already sits lower in the stack, the activities above it are removed; otherwise
                // a new one is pushed on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out
                );

            } else {

                // The error text is pulled from the response JSON by ExtractMessageResponse and
                // shown centred for a long duration.
                String mes = myJson.ExtractMessageResponse(requestEntity.jsonObject);

                Toast toast = Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();

            }

        }

    }

}
