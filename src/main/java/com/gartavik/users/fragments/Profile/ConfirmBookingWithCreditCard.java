/*
 * Lets the user pick a stored payment card for the restaurant booking held in the AppDataManager
 * singleton, sends that choice to the server and opens whichever screen the server's reply names.
 * On every resume GetCreditCardsListTask fetches the user's cards and fills the spinner with their
 * card numbers, and getCardID maps the selected number back to a card id. Continue starts one of
 * two request chains: after a new card was added it replays the stored booking request, otherwise
 * it posts the selected card id to the booking's nextRequestUrl. The booking tasks parse each
 * reply into a BookingSetupEntity, write it into the singleton on status 200 or 201, and either
 * chain another task or pick the next activity by substrings of its nextRequestUrl. Tasks share
 * state only through the activity's paymentCardsEntity and spinner and through the singleton, so
 * later steps read what earlier ones stored.
 */
package com.gartavik.users.fragments.Profile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.CreditCardEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.PaymentCardsEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Restaurants.BookingConfirmationActivity;
import com.gartavik.users.fragments.Restaurants.BookingRestaurantConditionsAcceptanceActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class ConfirmBookingWithCreditCard extends AppCompatActivity {

    /**
     * Read from the singleton once in onCreate and used for the title, the note and the Continue
     * request; the inner tasks declare their own field of the same name, so a task replacing the
     * singleton's entity does not change this one.
     */
    BookingSetupEntity bookingSetupEntity;
    /**
     * Null until the first GetCreditCardsListTask has run; assigned on that task's background
     * thread and read by getCardID and addCreditCardsOnSpinner.
     */
    PaymentCardsEntity paymentCardsEntity;
    /**
     * Items are card number strings, not ids; getCardID turns the selected text back into an id.
     */
    Spinner spinnerCreditCard;
    Button buttonAddNewCard;
    Button buttonContinueBooking;
    Button buttonBack;
    TextView restaurantName;
    TextView note;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only passes the change to the superclass; nothing in this screen is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_booking_with_credit_card);

        // The earlier booking step must have stored this entity with restaurant and
        // cardConfirmTime set, because both are dereferenced a few lines below.
        bookingSetupEntity = AppDataManager.getInstance().bookingSetupEntity;

        //UI Elements
        restaurantName  = ( TextView ) findViewById(R.id.textViewConfirmBookingWithCreditCardRestaurantName);
        spinnerCreditCard       = ( Spinner ) findViewById(R.id.spinnerConfirmBookingWithCreditCard);
        buttonAddNewCard        = ( Button ) findViewById(R.id.buttonConfirmBookingWithCreditCardAddNewCard);
        note                    = ( TextView ) findViewById(R.id.textViewConfirmBookingWithCreditCardNote);
        buttonContinueBooking   = ( Button ) findViewById(R.id.buttonConfirmBookingWithCreditCardContinueBooking);
        buttonBack              = ( Button ) findViewById(R.id.buttonConfirmBookingWithCreditCardBack);

        restaurantName.setText(bookingSetupEntity.restaurant.name);
        // The note arrives as HTML, so it is rendered through Html.fromHtml rather than shown as
        // raw markup.
        note.setText(Html.fromHtml(bookingSetupEntity.cardConfirmTime.note));

        buttonAddNewCard.setOnClickListener( new View.OnClickListener() {

            public void onClick( View v ) {

                // paymentCardsEntity is only filled by GetCreditCardsListTask, started from
                // onResume. Before that, or with a null or empty addCardUrl, the button does nothing.
                if(paymentCardsEntity != null && paymentCardsEntity.addCardUrl != null && !paymentCardsEntity.addCardUrl.equals("")) {

                    // The payment type goes into the singleton, while the launched page receives
                    // only the add-card URL as an intent extra.
                    AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.addPaymentCard;
                    Intent intent =  new Intent( ConfirmBookingWithCreditCard.this, EmbededPaymentActivity.class );
                    intent.putExtra("addCardUrl",paymentCardsEntity.addCardUrl);
                    ConfirmBookingWithCreditCard.this.startActivity( intent );
                }
            }
        } );

        buttonContinueBooking.setOnClickListener( new View.OnClickListener() {

            public void onClick( View v ) {

                //  retrieve card id of selected card


                if(!getCardID().equals("")) {
                    // The flag lives in the singleton and is cleared before the task starts, so
                    // the next press takes the normal card-id path unless something sets it again.
                    if(AppDataManager.getInstance().newCardIsAdded == true) {
                        AppDataManager.getInstance().newCardIsAdded = false;
                        // Replays the saved request in storeBookingParams instead of posting the
                        // card id from the spinner.
                        new RetrieveRestaurantTableDayConfirmationURLWithNewCardTask().execute((Void) null);
                    } else {
                        // Uses the URL and method captured in onCreate; the task adds
                        // Booking[credit_card_id] taken from the current spinner selection.
                        new RetrieveRestaurantTableDayConfirmationURLTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
                    }
                }else{
                    // Reached when getCardID returns an empty string, meaning nothing is selected
                    // or the selected text matched no card in the list.
                    String text = getResources().getString(R.string.universal_add_select_credit_card);
                    Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }



            }
        } );

        buttonBack.setOnClickListener( new View.OnClickListener() {

            public void onClick( View v ) {

                //back
                finish();
            }
        } );
    }

    @Override
    public void onResume() {

        // Runs on every resume, including the return from the add-card page, so the spinner is
        // refilled with the latest list each time.
        new GetCreditCardsListTask().execute((Void) null);
        super.onResume();

    }

    /**
     * Returns the id of the first card whose cardno equals the selected spinner text, as a string,
     * or "" when there is no spinner, no selection or no match. For cards [{id 7, "**** 1234"}]
     * with "**** 1234" selected the result is "7". The spinner only has items after
     * addCreditCardsOnSpinner, which reads paymentCardsEntity, so the loop never runs before the
     * list is loaded. It is also called from a background thread by
     * RetrieveRestaurantTableDayConfirmationURLTask.
     */
    public String getCardID() {

        if (spinnerCreditCard != null) {
            if(spinnerCreditCard.getSelectedItem() != null) {

                String cardNo = spinnerCreditCard.getSelectedItem().toString();

                for(CreditCardEntity creditCardEntity : paymentCardsEntity.creditCardEntityList ) {
                    if (creditCardEntity.cardno.equals(cardNo)) {
                        return String.valueOf(creditCardEntity.id);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Loads the user's card list; doInBackground stores it in the activity's paymentCardsEntity
     * and onPostExecute refreshes the spinner on the UI thread.
     */
    public class GetCreditCardsListTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;

        GetCreditCardsListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The endpoint is built from the singleton's apiURL, appURLLanguage and appLanguage,
            // followed by the fixed path of the card index.
            JSONfunctions myJson = new JSONfunctions();

            //  Get credit card list from server
            String url = AppDataManager.getInstance().apiURL
                    + AppDataManager.getInstance().appURLLanguage
                    + "/" + AppDataManager.getInstance().appLanguage
                    + "/user_cards/index.json";


            // A GET with an empty body; the parsed result is written straight to the outer
            // activity's field rather than to a task field.
            requestEntity = myJson.getJsonHttps(url, "", "GET");
            paymentCardsEntity = myJson.ExtractPaymentCardsFromJson(requestEntity.jsonObject);
            // The result is always true, so onPostExecute decides by requestEntity and its status
            // instead.
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity != null) {

                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    // An empty or missing list leaves the spinner's current adapter untouched, so
                    // cards shown before stay visible.
                    if(paymentCardsEntity.creditCardEntityList != null && paymentCardsEntity.creditCardEntityList.size() > 0 ) {
                        addCreditCardsOnSpinner();
                    }
                }

            } else {
                // The null case shows a fixed English text rather than a string resource.
                String text = "Invalid request entity (NULL)";
                Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Builds the list of card numbers in server order and sets a new adapter; setting an adapter
     * moves the selection back to the first card.
     */
    public void addCreditCardsOnSpinner() {

        List<String> list = new ArrayList<String>();
        for(CreditCardEntity creditCardEntity : paymentCardsEntity.creditCardEntityList ) {

            list.add(creditCardEntity.cardno);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCreditCard.setAdapter(dataAdapter);
    }

    /**
     * Started by RetrieveRestaurantConditionPOSTTask when the server asks for a card step; it
     * fetches that step, stores the reply, then hands over to
     * RetrieveRestaurantTableDayConfirmationURLTask, which posts the selected card id.
     */
    class RetrieveRestaurantAddCardURLTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String requestTypeStr = params[1];
            // params[0] is a server-relative path; like most tasks here it is joined to a fixed
            // host base, not to apiURL.
            url = "https://api.booking-service.example" + url;
            JSONfunctions myJson = new JSONfunctions();
            requestEntity = myJson.getJsonHttps(url, "", requestTypeStr);

            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;

        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity != null) {

                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

                    // Uses this reply's next URL and method, so the card-id post goes to the step
                    // the server just named; any other status ends the chain with no message.
                    new RetrieveRestaurantTableDayConfirmationURLTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);

                }

            } else {
                String text = "Invalid request entity (NULL)";
                Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Requests the step in params[0] and, on 200 or 201, stores the reply and opens the screen its
     * next URL names. The substring checks are separate ifs, not else-ifs, so a URL containing two
     * markers would start two activities.
     */
    class RetrieveRestaurantTableDayConfirmationURLGETTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        JSONfunctions myJson;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String loadURLpart = url.substring(url.indexOf("?") + 1);
            String requestTypeStr = params[1];
            myJson = new JSONfunctions();
            url = "https://api.booking-service.example" + url;
            requestEntity = myJson.getJsonHttps(url, "", requestTypeStr);
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson( requestEntity.jsonObject );
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity != null) {

                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

                    // BookingConfirmationActivity reads the entity that was just written into the
                    // singleton.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingConfirmationActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }

                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/")) {

                    }

                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/card/")) {

                    }

                    // The conditions step opens the acceptance screen here, unlike
                    // RetrieveRestaurantTableDayConfirmationURLWithNewCardTask, which posts stored
                    // conditions directly.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/condition/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingRestaurantConditionsAcceptanceActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }


                    // An email step sends the user to LoginActivity.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, LoginActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                    }
                } else {
                    // myJson is a field, so the instance created in doInBackground is reused to
                    // pull the server message, for example "Error 422" followed by that message.
                    String text = "Error " + String.valueOf(requestEntity.status);

                    String res = text + "\n" + myJson.ExtractMessageResponse( requestEntity.jsonObject );
                    Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, res, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                String text = "Invalid request entity (NULL)";
                Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Sends the request, stores the reply on 200 or 201, then starts
     * RetrieveRestaurantTableDayConfirmationURLGETTask with this reply's next URL whatever the
     * status. With a 400 the singleton stays unchanged, but the GET still runs with the URL parsed
     * from the error body.
     */
    class RetrieveRestaurantTableDayConfirmationURLPOSTTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        JSONfunctions myJson;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String requestTypeStr = params[1];
            myJson = new JSONfunctions();
            url = "https://api.booking-service.example" + url;
            requestEntity = myJson.getJsonHttps(url, "", requestTypeStr);
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity != null) {

                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;
                }

                new RetrieveRestaurantTableDayConfirmationURLGETTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
            } else {
                String text = "Invalid request entity (NULL)";
                Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Replays the booking request saved in storeBookingParams after a card was added, then
     * continues the flow by the reply's next URL.
     */
    class RetrieveRestaurantTableDayConfirmationURLWithNewCardTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String method = AppDataManager.getInstance().storeBookingParams.method;
            JSONfunctions myJson = new JSONfunctions();
            String url = AppDataManager.getInstance().storeBookingParams.url;
            String params_ = AppDataManager.getInstance().storeBookingParams.params;
            AppDataManager.getInstance().storeBookingParams.url = url;
            AppDataManager.getInstance().storeBookingParams.params = params_;
            AppDataManager.getInstance().storeBookingParams.method = method;

            // The stored url is used as it is, without the fixed host prefix the other tasks add,
            // and params_ is sent as the body.
            requestEntity = myJson.getJsonHttps(url, params_, method);

            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {


            // Only a 200 or 201 answer replaces the singleton. Every later screen reads what this
            // response parsed to.
            if (requestEntity.status != 200 && requestEntity.status != 201) {
                // The warning text is the message parsed from the failed reply; the singleton
                // keeps its previous entity.
                Utils.showDialogAlert(ConfirmBookingWithCreditCard.this, getResources().getString(R.string.universal_warning), bookingSetupEntity.message);
                return;
            }
            AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

            // A confirm step opens the confirmation screen directly.
            if(bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")) {

                Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingConfirmationActivity.class);
                ConfirmBookingWithCreditCard.this.startActivity(intent);
                ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }

            if(bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/")) {

            }

            if(bookingSetupEntity.nextRequestUrl.contains("/book/table/card/")) {

            }

            if (bookingSetupEntity.nextRequestUrl.contains("/book/table/condition/")) {


                // Instead of opening the acceptance screen, the stored conditions form is posted
                // again. The chain then goes to RetrieveRestaurantConditionPOSTTask, to
                // RetrieveRestaurantAddCardURLTask, and finally to the card-id post.
                new RetrieveRestaurantConditionPOSTTask(AppDataManager.getInstance().storeBookingParams.conditionsParams).execute(bookingSetupEntity.nextRequestUrl, "POST");
            }

            if(bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")) {

            }
        }
    }

    /**
     * Posts the conditions as a multipart form, using the getJsonHttps overload that takes a
     * MultipartBody.Builder instead of a string body.
     */
    class RetrieveRestaurantConditionPOSTTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        BookingSetupEntity bookingSetupEntity;

        MultipartBody.Builder myParams;

        RetrieveRestaurantConditionPOSTTask(MultipartBody.Builder params) {

            // Keeps the caller's builder; doInBackground passes this same instance to the request.
            this.myParams = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String requestTypeStr = params[1];
            JSONfunctions myJson = new JSONfunctions();
            url = "https://api.booking-service.example" + url;
            // params[1] is the method; the only caller in this class passes "POST".
            requestEntity = myJson.getJsonHttps(url, this.myParams, requestTypeStr);
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if ((requestEntity.status == 200 || requestEntity.status == 201) ) {

                AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

                if(bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")) {

                    Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingConfirmationActivity.class);
                    ConfirmBookingWithCreditCard.this.startActivity(intent);
                    ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }

                // Both the add_card and card steps go through RetrieveRestaurantAddCardURLTask,
                // which then posts the card currently selected in the spinner.
                if(bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/") || bookingSetupEntity.nextRequestUrl.contains("/book/table/card/")) { //  add new card


                    new RetrieveRestaurantAddCardURLTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
                }

                if(bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")) {

                }


            } else {
                // The dialog shows the message parsed from the failed reply, and the singleton is
                // left unchanged.
                Utils.showDialogAlert(ConfirmBookingWithCreditCard.this, getResources().getString(R.string.universal_warning), bookingSetupEntity.message);
            }
        }
    }



    /**
     * Main path from Continue: posts the selected card id to the booking's next step, stores the
     * reply on 200 or 201, and opens the screen its next URL names.
     */
    class RetrieveRestaurantTableDayConfirmationURLTask extends AsyncTask<String, Void, Boolean> {

        RequestEntity requestEntity;
        JSONfunctions myJson;
        BookingSetupEntity bookingSetupEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String requestTypeStr = params[1];
            myJson = new JSONfunctions();
            url = "https://api.booking-service.example" + url;
            // getCardID runs on the worker thread and reads the spinner's current selection; for
            // card id 7 the body is "Booking[credit_card_id]=7".
            String postParameters = "Booking[credit_card_id]=" + getCardID();
            // The body is sent with getJsonHttpsWithNoDataSeparator, not getJsonHttps as in the
            // other string-body tasks.
            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(url, postParameters, requestTypeStr);
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson( requestEntity.jsonObject );
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity != null) {

                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;

                    // A confirm step opens BookingConfirmationActivity, which reads the entity
                    // just stored in the singleton.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingConfirmationActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }

                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/")) {

                    }

                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/card/")) {

                    }

                    // A conditions step opens the acceptance screen for the user to accept.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/condition/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, BookingRestaurantConditionsAcceptanceActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }


                    // An email step sends the user to LoginActivity.
                    if(bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")) {

                        Intent intent = new Intent(ConfirmBookingWithCreditCard.this, LoginActivity.class);
                        ConfirmBookingWithCreditCard.this.startActivity(intent);
                        ConfirmBookingWithCreditCard.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                    }
                } else {
                    // The toast joins the HTTP status and the server message on two lines; any
                    // status other than 200 or 201, such as 302, counts as an error here.
                    String text = "Error " + String.valueOf(requestEntity.status);

                    String res = text + "\n" + myJson.ExtractMessageResponse( requestEntity.jsonObject );
                    Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, res, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                String text = "Invalid request entity (NULL)";
                Toast toast = Toast.makeText(ConfirmBookingWithCreditCard.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

}
