/*
 * Shows the prepayment summary for the booking held in AppDataManager and runs the prepayment or
 * cancellation requests. onCreate reads the selected restaurant and bookingSetupEntity from the
 * singleton, fills the summary views and builds the per-guest price line. It keeps the continue
 * button disabled until the terms checkbox is ticked. Continue starts RetrievePrePaymentTask with
 * the setup's next request URL and type; its response supplies the next URL and type for
 * RetrievePaymentTask, which on success records prePayment as the payment type and opens
 * EmbededPaymentActivity with the payment URL. Cancel asks for confirmation, then runs
 * BookingDeleteTask, which returns to MainActivity on success; failures appear as toasts or
 * showDialogAlert dialogs.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;

public class BookingPrepaymentSummaryActivity extends AppCompatActivity {

    //global variables of the class
    String[] URLRequestType;
    /**
     * This dialog is set up in onCreate as a spinner that the user cannot cancel.
     */
    ProgressDialog progress;
    //passed variables
    RestaurantFragmentRestaurantsEntity restaurantItem;
    //views
    TextView TextRestaurantBook;
    TextView TextRestaurantName;
    TextView TextNumberOfGuests;
    TextView TextDate;
    TextView TextGuestName;
    TextView TextGuestPhoneEmail;
    TextView restaurantNote;
    TextView textViewQuantity;
    TextView textviewPrice;
    TextView textViewTotal;
    TextView textViewAcceptConditions;
    CheckBox checkBoxAcceptAgreement;
    Button continueToPaymentButton;
    Button cancelBooking;
    Button backButton;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_summary_booking);

        //get the selected restaurant from the session
        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;
        //create the progress dialog
        progress = new ProgressDialog(this, R.style.progressTheme);
        //adjust  progress dialog
        progress.setCancelable(false);
        // The setup is read once here and captured by the click listeners below, so later changes
        // to the singleton's bookingSetupEntity are not picked up by those listeners.
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //get the booking data from session
        final BookingSetupEntity bookingSetupEntity = AppDataManager.getInstance().bookingSetupEntity;


        checkBoxAcceptAgreement = (CheckBox) findViewById(R.id.checkBoxPrepaymentSummaryTermsAgreement);
        textViewAcceptConditions = (TextView) findViewById(R.id.textViewPrepaymentSummaryTermsAgreement);
        continueToPaymentButton = (Button) findViewById(R.id.buttonPrepaymentSummaryContinueToPayment);
        cancelBooking = (Button) findViewById(R.id.buttonPrepaymentSummaryCancelBooking);
        backButton = (Button) findViewById(R.id.buttonPrepaymentSummaryBack);

        TextRestaurantBook = (TextView) findViewById(R.id.textViewPrepaymentSummaryTitle);
        TextRestaurantName = (TextView) findViewById(R.id.textViewPrepaymentSummary_3);
        TextNumberOfGuests = (TextView) findViewById(R.id.textViewPrepaymentSummary_4);
        TextDate = (TextView) findViewById(R.id.textViewPrepaymentSummary_5);
        TextGuestName = (TextView) findViewById(R.id.textViewPrepaymentSummary_8);
        TextGuestPhoneEmail = (TextView) findViewById(R.id.textViewPrepaymentSummary_9);
        restaurantNote= (TextView) findViewById(R.id.textViewPrepaymentSummaryRestaurantNote);
        textViewQuantity = (TextView) findViewById(R.id.textViewPrepaymentSummaryQuantity);
        textviewPrice = (TextView) findViewById(R.id.textViewPrepaymentSummaryPrice);
        textViewTotal = (TextView) findViewById(R.id.textViewPrepaymentSummaryPrepaymentTotal);


        String title ="";

        title = this.getResources().getString(R.string.book_restaurant_name) + " " + restaurantItem.name.toUpperCase();
        TextRestaurantBook.setText(title);
        TextRestaurantName.setText(restaurantItem.name.toUpperCase());
        // The guest count b_pax is joined with the localized guests word, e.g. a b_pax of 4 gives
        // "4 " followed by the universal_guests string.
        String number_of_guests = bookingSetupEntity.restaurantBookingEntity.b_pax + " " + this.getResources().getString(R.string.universal_guests);
        TextNumberOfGuests.setText(number_of_guests);
        TextDate.setText(Utils.changeDateToBookFlowDateFormat(bookingSetupEntity.restaurantBookingEntity.b_date_time));
        TextGuestName.setText(bookingSetupEntity.restaurantCustomer.first_name + " " + bookingSetupEntity.restaurantCustomer.last_name);
        TextGuestPhoneEmail.setText(bookingSetupEntity.restaurantCustomer.full_phone + " / " + bookingSetupEntity.restaurantCustomer.email);
        // The priced-time note is HTML, so it goes through Html.fromHtml to show its markup as
        // formatting rather than raw tags.
        restaurantNote.setText(Html.fromHtml(bookingSetupEntity.pricedTime.note));
        textViewQuantity.setText(bookingSetupEntity.restaurantBookingEntity.b_pax);
        //set price and the fee
        float totalPrice = 0;
        float feePerPax = 0;

        // Price and fee arrive as strings and are parsed as floats. Each is added only when it is
        // not null, so a missing one counts as zero; a non-numeric value makes parseFloat throw
        // NumberFormatException.
        if(bookingSetupEntity.pricedTime.price != null) {
            totalPrice = totalPrice + Float.parseFloat(bookingSetupEntity.pricedTime.price);
        }

        if(bookingSetupEntity.customerFeesPerPax != null)
        {
            totalPrice = totalPrice + Float.parseFloat(bookingSetupEntity.customerFeesPerPax);
            feePerPax = Float.parseFloat(bookingSetupEntity.customerFeesPerPax);
        }

        // Example: a price of "100" and a fee of "5" give totalPrice 105 and feePerPax 5, shown as
        // "Price: 105.00 X (incl.fee 5.00 X)" where X is the currency name. String.format uses the
        // default locale, so the decimal separator may be a comma.
        textviewPrice.setText("Price: " + String.format("%.2f",totalPrice) + " " + bookingSetupEntity.currency.name + " (incl.fee "+String.format("%.2f",feePerPax)+" "+bookingSetupEntity.currency.name+")");

        //set totals
        textViewTotal.setText(bookingSetupEntity.totalPrice + " " + bookingSetupEntity.currency.name);

        //set terms and coditions according to the language
        String prePaymentTermsAndConditions = "<a href='https://terms.restaurant-service.example/en-US/prepayment/' >" + getResources().getString(R.string.prepayment_terms_and_conditions) + "</a>";
        // Only the exact tag "da-DK" switches to the Danish link and the
        // giftcardTermsAndConditions label. Any other language keeps the English link with the
        // prepayment_terms_and_conditions label.
        if(AppDataManager.getInstance().appLanguage.equals("da-DK")) {
            prePaymentTermsAndConditions = "<a href='https://terms.restaurant-service.example/dk-DK/prepayment/' >" + getResources().getString(R.string.giftcardTermsAndConditions) + "</a>";
        }
        textViewAcceptConditions.setText(Html.fromHtml(prePaymentTermsAndConditions));
        textViewAcceptConditions.setClickable(true);
        //customize link's color
        textViewAcceptConditions.setLinkTextColor(Color.BLACK);
        // LinkMovementMethod makes the anchor produced by fromHtml respond to taps. Without it,
        // the link would show but do nothing when touched.
        textViewAcceptConditions.setMovementMethod(LinkMovementMethod.getInstance());

        //disable button until the terms and conditions are checked
        continueToPaymentButton.setEnabled(false);

        // Toggling the box changes both the enabled state and the background colour of the
        // continue button. The cast requires the button background to be a GradientDrawable, or it
        // throws ClassCastException.
        checkBoxAcceptAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    //change background color of the button
                    GradientDrawable bgShape = (GradientDrawable) continueToPaymentButton.getBackground();
                    bgShape.setColor(getResources().getColor(R.color.color_button_book));
                    //enable button
                    continueToPaymentButton.setEnabled(true);
                }
                else {
                    //change background color of the button
                    GradientDrawable bgShape = (GradientDrawable) continueToPaymentButton.getBackground();
                    // Grey marks the unticked state. The initial setEnabled(false) above does not
                    // recolour the button, so its starting colour comes from the layout.
                    bgShape.setColor(Color.parseColor("#bbbbbb"));
                    //disable button
                    continueToPaymentButton.setEnabled(false);
                }
            }
        });


        // Step one uses the nextRequestUrl and nextRequestType stored in bookingSetupEntity when
        // this screen opened. They arrive in the task as params[0] and params[1].
        continueToPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call method that executes step1 of prepayment
                new RetrievePrePaymentTask().execute(bookingSetupEntity.nextRequestUrl,bookingSetupEntity.nextRequestType);
            }
        });

        // Nothing is cancelled here; the server call happens only after the user confirms in the
        // yes/no dialog.
        cancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call method to show custom dialog for confirmation
                showDialogAlertDeleteBooking(getResources().getString(R.string.android_booking_view_AreYouSureYouWantToDeleteTheBooking), bookingSetupEntity);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //finish this activity
                finish();
            }
        });
    }

    //execute the booking cancel and show alerts and dialogs
    public class BookingDeleteTask extends AsyncTask<Void, Void, Boolean>
    {
        //local variables of the class
        JSONfunctions myJson;
        RequestEntity requestEntity;

        private final String mBookingId;
        private final String mRestaurantId;
        String myPartnerID;

        /**
         * All three ids are taken as strings because they go straight into the path of the cancel
         * URL.
         */
        BookingDeleteTask(String restaurantId, String bookingId, String partnerID) {
            mRestaurantId = restaurantId;
            mBookingId = bookingId;
            myPartnerID = partnerID;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //get the data returned from booking only
            myJson = new JSONfunctions();

            //create the url to get data from server
            String url = "https://apib.restaurant-service.example/" + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage +"/bookings/cancel/" + mBookingId + "/" + mRestaurantId + "/" + myPartnerID + ".json";
            // The POST sends empty parameters, and the ids travel only in the path, e.g. booking
            // 42, restaurant 7 and partner 3 end in "/bookings/cancel/42/7/3.json".
            requestEntity = myJson.getJsonHttps(url, "", "POST");

            // The method always returns true, so onPostExecute decides the outcome from
            // requestEntity alone.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            //update the UI
            if(requestEntity != null) {
                // Both 200 and 201 count as success, and the server's message is shown as a long
                // toast centred on the screen.
                if(requestEntity.status == 200|| requestEntity.status == 201) {
                    String message = myJson.ExtractMessageResponse(requestEntity.jsonObject);

                    Toast toast = Toast.makeText(BookingPrepaymentSummaryActivity.this, message,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    //start main activity again
                    Intent main_intent = new Intent(BookingPrepaymentSummaryActivity.this, MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                    // activities above it, including this one, are finished. Back then does not
                    // return to the cancelled booking's screens.
                    main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main_intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }else{
                    // On any other status, the raw JSON body is shown when present. Otherwise the
                    // numeric status is shown, e.g. 500 gives "Request status is500" because no
                    // space is added.
                    if(requestEntity.jsonObject != null){
                        //create alert dialog to show the error
                        showDialogAlert("", requestEntity.jsonObject.toString());
                    }
                    else {
                        showDialogAlert(getResources().getString(R.string.universal_warning), "Request status is" + String.valueOf(requestEntity.status));
                    }
                }
            }else{
                // This branch runs when getJsonHttps produced no RequestEntity at all.
                showDialogAlert(getResources().getString(R.string.universal_warning), "Request entity is NULL!");
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    //open the custom dialog
    private void showDialogAlertDeleteBooking(String message, final BookingSetupEntity bookingSetupEntity){

        //inflate dialog
        LayoutInflater factory = LayoutInflater.from(this);
        // The layout is inflated with no parent because the AlertDialog supplies the container
        // through setView below.
        final View view = factory.inflate(R.layout.custom_dialog_layout_yes_no_buttons, null);
        //initialize alert dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        //set and get the texts
        final TextView userInput = (TextView) view.findViewById(R.id.textViewDialogMessageTwoButtons);
        Button dialogButtonYes = (Button) view.findViewById(R.id.twoButtonsdialogButtonYes);
        dialogButtonYes.setText(this.getResources().getString(R.string.button_yes));
        Button dialogButtonNo = (Button) view.findViewById(R.id.twoButtonsdialogButtonNo);
        dialogButtonNo.setText(this.getResources().getString(R.string.button_no));
        userInput.setText(message);
        //create and set clicklisteners to dialog
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dismiss dialog
                alertDialog.dismiss();
            }
        });
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel the booking
                String myRestaurantId = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity.id;
                String myBookingID =   String.valueOf(bookingSetupEntity.restaurantBookingEntity.b_id);
                String myPartnerID =   bookingSetupEntity.restaurantBookingEntity.partner_id;
                //Delete from server
                new BookingPrepaymentSummaryActivity.BookingDeleteTask(myRestaurantId, myBookingID, myPartnerID).execute((Void) null);
                //dismiss dialog
                alertDialog.dismiss();
            }
        });
        // The custom view replaces the dialog's standard content, so its own Yes and No buttons
        // are the only way to answer.
        alertDialog.setView(view);
        //show dialog
        alertDialog.show();
    }

    //show dialog alert
    public void showDialogAlert(String title, String message){

        //inflate dialog
        LayoutInflater factory = LayoutInflater.from(this);
        // This method serves the error paths of BookingDeleteTask; the title may be empty, as when
        // a raw JSON error body is shown.
        final View view = factory.inflate(R.layout.custom_dialog_layout, null);

        //initialize alert dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        //set and get the texts
        final TextView textViewDialogTitle = (TextView) view.findViewById(R.id.textViewDialogTitle);
        final TextView userInput = (TextView) view.findViewById(R.id.textViewDialogMessage);
        Button dialogButton = (Button) view.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(this.getResources().getString(R.string.universal_ok));
        //set text
        textViewDialogTitle.setText(title);
        userInput.setText(message);
        //create and set clicklisteners to dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Alerts are skipped when the activity is finishing, so a task that completes after the
        // user has left shows nothing.
        alertDialog.setView(view);

        //if the activity is running show dialog
        if(!isFinishing()) {
            //show dialog
            alertDialog.show();
        }

    }


    //execute the first step to create pre-payment url
    class RetrievePrePaymentTask extends AsyncTask<String, Void, Boolean> {

        //local global variables
        BookingSetupEntity bookingSetupEntity;
        /**
         * Each task creates its own JSONfunctions and RequestEntity in doInBackground, and
         * onPostExecute reads them afterwards on the UI thread.
         */
        JSONfunctions myJson;
        RequestEntity requestEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            //get the params
            String requestURL = params[0];
            // params[0] is a path appended to the fixed host below, and params[1] is the HTTP
            // method passed to getJsonHttps.
            String requestType = params[1];

            String baseURL = "https://apie.restaurant-service.example";
            String bookingURL = baseURL + requestURL;

            myJson = new JSONfunctions();
            // No body is sent, so the request depends only on the URL and method from the previous
            // setup.
            String urlParameters = "";
            //get the Json response for the booking step
            requestEntity = myJson.getJsonHttps(bookingURL, urlParameters, requestType);
            //extract the booking setup with the next request
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            // The method always returns true; the status check in onPostExecute decides whether
            // step two runs.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Only 200 and 201 lead to step two. On failure, the server's message is shown as a
            // toast and the user stays on this screen.
            if(requestEntity.status != 200 && requestEntity.status != 201) {
                Toast toast = Toast.makeText(BookingPrepaymentSummaryActivity.this, myJson.ExtractMessageResponse(requestEntity.jsonObject),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // The step-two URL and type are kept in the activity field, and the same pair is
            // handed to RetrievePaymentTask.
            URLRequestType = new String[]{bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType};

            // Step two starts only from here, so the payment request never runs before step one
            // returns 200 or 201.
            new BookingPrepaymentSummaryActivity.RetrievePaymentTask().execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);
        }
    }

    /**
     * Step two of prepayment: it sends the request named by step one and reads the payment URL
     * from the response.
     */
    class RetrievePaymentTask extends AsyncTask<String, Void, Boolean> {

        //local global variables
        BookingSetupEntity bookingSetupEntity;
        JSONfunctions myJson;
        RequestEntity requestEntity;
        /**
         * This URL is filled in doInBackground and sent to EmbededPaymentActivity only when the
         * status is 200 or 201.
         */
        String prePaymentURL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            //get the params
            String requestURL = params[0];
            String requestType = params[1];

            String baseURL = "https://apie.restaurant-service.example";
            String bookingURL = baseURL + requestURL;

            myJson = new JSONfunctions();
            String urlParameters = "";
            //get the Json response for the payment step
            requestEntity = myJson.getJsonHttps(bookingURL, urlParameters, requestType);
            //extract the booking setup and the payment url
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);
            // The booking setup and the payment URL are both parsed from the same response body.
            prePaymentURL = myJson.ExtractPaymentURLResponse(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On success, the payment type is set in the singleton before the payment screen
            // starts, so it is already in place when EmbededPaymentActivity opens.
            if(requestEntity.status == 200|| requestEntity.status == 201) {
                //update used type in singleton
                AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.prePayment;

                //forward to embeded payment activity
                Intent intent = new Intent(BookingPrepaymentSummaryActivity.this, EmbededPaymentActivity.class);
                // The URL goes under the extra key "prePaymentURL", and the receiving activity
                // must read that same key.
                intent.putExtra("prePaymentURL", prePaymentURL);
                startActivity(intent);
            }else{
                // Any other status shows the server's message as a centred toast, and the user
                // stays on this summary screen.
                String message = myJson.ExtractMessageResponse(requestEntity.jsonObject);

                Toast toast = Toast.makeText(BookingPrepaymentSummaryActivity.this, message,Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }



}
