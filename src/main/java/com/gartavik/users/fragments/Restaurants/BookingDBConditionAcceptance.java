/*
 * Shows the booking terms for the restaurant held in AppDataManager and lets the user continue
 * only after ticking a checkbox. onCreate binds the views and starts GetTermsAndConditions in the
 * background, then fills the title and labels. The task fetches the terms list for the current app
 * language and, back on the UI thread, joins it into one HTML string for the WebView. The continue
 * button opens BookingConfirmationActivity when the box is ticked and otherwise shows an alert;
 * the back button just finishes.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class BookingDBConditionAcceptance extends AppCompatActivity {

    //passed variables
    RestaurantFragmentRestaurantsEntity restaurantItem;
    //views
    WebView webView;
    TextView BookingAcceptanceTitle;
    TextView BookingAcceptanceTitle_1;
    CheckBox checkBoxAcceptance;
    Button bookingButton;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_condition_acceptance);

        Button backButton;

        //get the selected restaurant from the session
        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        bookingButton = (Button) findViewById(R.id.buttonBookingAcceptance);
        backButton = (Button) findViewById(R.id.buttonConditionAcceptanceBack);
        checkBoxAcceptance = (CheckBox) findViewById(R.id.checkBoxAcceptance);
        BookingAcceptanceTitle = (TextView) findViewById(R.id.textViewBookingAcceptanceTitle);
        BookingAcceptanceTitle_1 = (TextView) findViewById(R.id.textViewBookingAcceptanceTitle_1);

        webView = (WebView) findViewById(R.id.webViewCondition);
        // The colour is set before the terms arrive, so the empty WebView shows it until
        // onPostExecute loads the HTML.
        webView.setBackgroundColor(getResources().getColor(R.color.booking_flow_grey_color));

        //load terms and conditions
        new GetTermsAndConditions().execute((Void)null);

        Resources res = getResources();
        // The restaurant name is upper-cased after the localized prefix and a space, e.g. a name
        // "Blue Fig" gives the book_restaurant_name string followed by " BLUE FIG".
        String title = res.getString(R.string.book_restaurant_name ) + " " + restaurantItem.name.toUpperCase();

        BookingAcceptanceTitle.setText(title);
        BookingAcceptanceTitle_1.setText(res.getString(R.string.accept_cond_title));
        backButton.setText(res.getString(R.string.button_back));
        bookingButton.setText(res.getString(R.string.continue_booking_Button));
        checkBoxAcceptance.setText(res.getString(R.string.accept_cond_check));

        // The checkbox is read only when the button is tapped, because the button itself is never
        // disabled.
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check if the user checked terms and conditions
                if(checkBoxAcceptance.isChecked()) {
                    //create an intent to open the booking confirmation
                    Intent intent = new Intent(BookingDBConditionAcceptance.this, BookingConfirmationActivity.class);
                    //start the intent
                    startActivity(intent);
                    //set the transition
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }else {
                    //alert that the conditions were not accepted
                    AlertDialog alertDialog = new AlertDialog.Builder(BookingDBConditionAcceptance.this).create();
                    // These dialog texts are fixed English strings, unlike the other labels, which
                    // come from resources.
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("Please agree to the conditions before continuing!");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the alert, so the user stays on this screen
                            // to tick the box.
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to the previous screen in the back stack and starts nothing
                // new.
                finish();
            }
        });
    }

    //load the terms and conditions from terms APIs
    public class GetTermsAndConditions extends AsyncTask<Void, Void, Boolean>
    {
        //local variables of the class
        JSONfunctions myJson;
        RequestEntity requestEntity;
        List<String> termsList;

        /**
         * termsList starts as an empty list, and doInBackground replaces it with the extracted
         * list.
         */
        GetTermsAndConditions(){
            termsList = new ArrayList<String>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //get the terms and conditions
            myJson = new JSONfunctions();
            //create the url to get the terms and conditions
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/pages/terms_api.json";
            // The request is a GET with an empty parameter string. The URL is apiURL +
            // appURLLanguage + "/" + appLanguage + the terms path, so the text follows the app
            // language.
            requestEntity = myJson.getJsonHttps(url, "", "GET");
            //extract the terms list
            termsList = myJson.ExtractTermsAndConditionsFromJson(requestEntity.jsonObject);

            // The method always returns true, and onPostExecute ignores success and renders
            // whatever termsList holds.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            StringBuilder termsAndConditions = new StringBuilder();

            for(int i=0; i<termsList.size(); i++)
            {
                // Each entry loses its last character and is appended with no separator, e.g.
                // entries "abc;" and "de;" give "abcde".
                termsAndConditions.append(termsList.get(i).substring(0, termsList.get(i).length() - 1));
            }

            //load the terms and conditions
            webView.loadDataWithBaseURL(null, termsAndConditions.toString(), "text/html", "utf-8", null);
        }
    }
}
