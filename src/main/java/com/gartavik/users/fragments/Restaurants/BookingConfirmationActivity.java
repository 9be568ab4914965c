/*
 * Confirmation step of a restaurant booking. It shows the restaurant, guest count and date from
 * AppDataManager, then drives a chain of HTTPS requests in which each response names the path and
 * method of the next. On create, RetrieveTableConfirmationTask fetches the current step and stores
 * the next path and method in URLRequestType. The button then runs RetrieveBookTableTask, which
 * posts the comment and newsletter choice, then RetrieveThankYouTask, then
 * RetrieveBookingInformationTask. The last of these stores the result in AppDataManager and opens
 * either the prepayment summary or the thank-you screen. The progress dialog is shown at the first
 * booking step and dismissed when a step fails or the chain ends.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;

import javax.net.ssl.HttpsURLConnection;

public class BookingConfirmationActivity extends AppCompatActivity {

    /**
     * Index 0 holds the next request path and index 1 its HTTP method. It is set only when
     * RetrieveTableConfirmationTask finishes; until then the booking button does nothing.
     */
    String[] URLRequestType;
    /**
     * Non-cancellable spinner shared by the three booking tasks; while it is up, the user can
     * neither leave nor tap again.
     */
    ProgressDialog progress;
    RestaurantFragmentRestaurantsEntity restaurantItem;
    CheckBox checkBoxNewsLetter;
    Button bookingButton;
    Button backButton;

    TextView TextRestaurantBook;
    TextView TextRestaurantName;
    TextView TextNumberOfGuests;
    TextView TextDate;
    TextView TextGuestName;
    TextView TextGuestPhoneEmail;

    EditText EditGuestComment;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);

        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        progress = new ProgressDialog(this, R.style.progressTheme);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Read once here, so createNewBookingEntity in AppDataManager must be filled before this
        // screen starts.
        final String numberOfGuests = AppDataManager.getInstance().createNewBookingEntity.pax;
        final String myDateTime = AppDataManager.getInstance().createNewBookingEntity.date_time;

        checkBoxNewsLetter = (CheckBox) findViewById(R.id.checkBoxGetNewsLetter);
        bookingButton = (Button) findViewById(R.id.bookingBotton_7);
        backButton = (Button) findViewById(R.id.buttonConfirmBookingBack);

        TextRestaurantBook = (TextView)findViewById(R.id.textViewConfirmBooking_1);
        TextRestaurantName = (TextView)findViewById(R.id.textViewConfirmBooking_3);
        TextNumberOfGuests = (TextView)findViewById(R.id.textViewConfirmBooking_4);
        TextDate = (TextView)findViewById(R.id.textViewConfirmBooking_5);
        TextGuestName = (TextView)findViewById(R.id.textViewConfirmBooking_8);
        TextGuestPhoneEmail = (TextView)findViewById(R.id.textViewConfirmBooking_9);

        EditGuestComment = (EditText)findViewById(R.id.editTextComment);


        String text = getResources().getString(R.string.book_restaurant_name) + " " + restaurantItem.name.toUpperCase();
        TextRestaurantBook.setText(text);
        TextRestaurantName.setText(restaurantItem.name.toUpperCase());
        text = numberOfGuests + " " + getResources().getString(R.string.universal_guests);
        TextNumberOfGuests.setText(text);
        TextDate.setText(Utils.changeDateToBookFlowDateFormat(myDateTime));


        // The first request goes to the path and method that the stored booking setup names as
        // next, once per onCreate.
        new RetrieveTableConfirmationTask().execute(AppDataManager.getInstance().bookingSetupEntity.nextRequestUrl, AppDataManager.getInstance().bookingSetupEntity.nextRequestType);


        bookingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (URLRequestType != null)
                    new RetrieveBookTableTask().execute(URLRequestType[0], URLRequestType[1]);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Loads the setup for this step; its result is used on the main thread, where it sets the
     * button action and the guest fields.
     */
    class RetrieveTableConfirmationTask extends AsyncTask<String, Void, Boolean> {

        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String URLAddon = params[0];
            String URLType = params[1];

            JSONfunctions myJSONfunctions = new JSONfunctions();

            // The path from the previous response is appended to a fixed base host and sent with
            // an empty body and the given method.
            RequestEntity requestEntity = myJSONfunctions.getJsonHttps("https://api.booking-service.example" + URLAddon, "", URLType);

            bookingSetupEntity = myJSONfunctions.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The array is replaced only here, after the fetch, and both entries are filled in the
            // same main-thread call, so the button never sees it half set.
            URLRequestType = new String[2];
            URLRequestType[0] = bookingSetupEntity.nextRequestUrl;
            URLRequestType[1] = bookingSetupEntity.nextRequestType;

            // A non-null pricedTime id only relabels the button as continue; the request it sends
            // is the same.
            if (bookingSetupEntity.pricedTime.id != null) {
                bookingButton.setText(getResources().getString(R.string.universal_continue));
            }
            // The name and contact come from the saved profile: first "Ann" and last "Lee" show
            // "Ann Lee", and phone and email are joined by " / ". With no profile, both fields
            // show a single space.
            MyProfileEntity myProfileEntity = AppDataManager.getInstance().myProfileEntity;
            if(myProfileEntity!=null) {
                TextGuestName.setText(myProfileEntity.first_name + " " + myProfileEntity.last_name);
                TextGuestPhoneEmail.setText(myProfileEntity.phone + " / " + myProfileEntity.email);
            }else{
                TextGuestName.setText(" ");
                TextGuestPhoneEmail.setText( " ");
            }

        }
    }

    /**
     * Last step of the chain, started only by RetrieveThankYouTask after a 200 or 201 reply.
     */
    class RetrieveBookingInformationTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String URLAddon = params[0];
            String URLType = params[1];

            JSONfunctions myJSONfunctions = new JSONfunctions();
            requestEntity = myJSONfunctions.getJsonHttps("https://api.booking-service.example" + URLAddon, "", URLType);
            bookingSetupEntity = myJSONfunctions.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Dismissed first, so the spinner is gone on every outcome; a reply other than 200 or
            // 201 leaves the user here with no message.
            progress.dismiss();
            if((requestEntity.status == HttpsURLConnection.HTTP_OK)||(requestEntity.status == HttpsURLConnection.HTTP_CREATED)){
                // Stored before the next screen starts, because both follow-up screens read the
                // booking setup from the singleton.
                AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;
                Intent intent;
                // A next path containing "add_priced_booking" means payment is still needed, so
                // the prepayment summary opens; any other or null path goes to the thank-you
                // screen.
                if(bookingSetupEntity.nextRequestUrl!=null&&(bookingSetupEntity.nextRequestUrl.contains("add_priced_booking"))){
                     intent = new Intent(BookingConfirmationActivity.this, BookingPrepaymentSummaryActivity.class);
                     startActivity(intent);
                     overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
                }else {
                    intent = new Intent(BookingConfirmationActivity.this, BookingActivityThankYou.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
                }
            }
        }
    }


    /**
     * Middle step: it fetches the follow-up response and parses it on the main thread only after a
     * 200 or 201 reply.
     */
    class RetrieveThankYouTask extends AsyncTask<String, Void, Boolean> {
        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;
        JSONfunctions myJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String URLAddon = params[0];
            String URLType = params[1];
            myJson = new JSONfunctions();
            String finalUrl = "https://api.booking-service.example" + URLAddon;

            requestEntity = myJson.getJsonHttps(finalUrl, "", URLType);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On success the spinner stays up, because RetrieveBookingInformationTask dismisses
            // it. On failure it is dismissed here with no message.
            if((requestEntity.status == HttpsURLConnection.HTTP_OK)||(requestEntity.status == HttpsURLConnection.HTTP_CREATED)){
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
            new RetrieveBookingInformationTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
            }else {
                progress.dismiss();
            }
        }
    }


    /**
     * First step sent by the button; it posts the guest's comment and newsletter choice to the
     * path and method saved by RetrieveTableConfirmationTask.
     */
    class RetrieveBookTableTask extends AsyncTask<String, Void, Boolean> {
        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;
        String param;
        JSONfunctions myJson;

        /**
         * onPreExecute runs on the main thread, so the views are read here and not in
         * doInBackground. The progress dialog stays up until the chain ends, so the button
         * cannot start a second booking meanwhile.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
            // Form body with the URL-encoded comment and a newsletter flag of 1 or 0, e.g.
            // "RestaurantBooking[b_cust_comment]=Window%20seat&NewsletterSubscription[subscribe]=1".
            param = "RestaurantBooking[b_cust_comment]=" + Uri.encode(EditGuestComment.getText().toString());

            if(checkBoxNewsLetter.isChecked()){
                param+="&NewsletterSubscription[subscribe]=1";
            }else{
                param+="&NewsletterSubscription[subscribe]=0";
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String URLAddon = params[0];
            String URLType = params[1];

            myJson = new JSONfunctions();
            // If either value is null, no request is made and requestEntity stays null, so
            // onPostExecute takes its error branch.
            if((URLType!=null)&&(URLAddon!=null)) {
                String finalUrl = "https://api.booking-service.example" + URLAddon;
                requestEntity = myJson.getJsonHttpsWithNoDataSeparator(finalUrl, param, URLType);
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Only 200 and 201 continue the chain. Any other status, or no request sent, shows a
            // toast and the user stays on this screen.
            if((requestEntity!=null)&&((requestEntity.status==HttpsURLConnection.HTTP_OK)||(requestEntity.status==HttpsURLConnection.HTTP_CREATED))) {
                bookingSetupEntity =  myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
                new RetrieveThankYouTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
            }else {
                progress.dismiss();
                Toast.makeText(BookingConfirmationActivity.this, "Error, booking could not be created", Toast.LENGTH_LONG).show();
            }
        }
    }
}
