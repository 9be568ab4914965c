/*
 * Shows a restaurant's booking conditions form in a WebView and submits the user's answers to the
 * booking API, then moves to the next booking screen. A GET to the step URL held in the
 * AppDataManager singleton fills the activity's bookingSetupEntity field. That task's completion
 * loads a bundled HTML page, registers JsHandler as the page's bridge, and injects the form markup
 * a second later. The continue button calls the page's clickEvent(); the page sends its fields
 * back through jsFnCall, which POSTs them as a multipart form. The response's nextRequestUrl picks
 * the next screen: confirmation, a card-step fetch, or login.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Profile.ConfirmBookingWithCreditCard;

import java.util.Iterator;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingRestaurantConditionsAcceptanceActivity extends AppCompatActivity {
    List<List<Object>> controllerList;
    /**
     * Written by RetrieveRestaurantConditionTask on its background thread and read by jsFnCall and
     * the delayed injection, so both depend on that task having finished first.
     */
    BookingSetupEntity bookingSetupEntity;

    RestaurantFragmentRestaurantsEntity restaurantItem;
    WebView conditionsInfoLayout;
    Button bookingButton;
    JsHandler _jsHandler;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_conditions_acceptance);

        // Taken from the shared singleton, and its name is dereferenced for the title below, so it
        // must be non-null when this activity starts.
        this.restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        bookingButton = (Button) findViewById(R.id.ContinueBookingButton);

        final Button buttonBack = (Button) findViewById(R.id.buttonBookingInfoBack);
        final TextView textViewTitle = (TextView) findViewById(R.id.textViewBookingInfoTitle);

        conditionsInfoLayout =  (WebView)findViewById(R.id.webViewBookingInfoConditionsDescription);
        conditionsInfoLayout.setBackgroundColor(getResources().getColor(R.color.white));

        Resources res = getResources();

        // Builds the title as the localized label, a space and the uppercased restaurant name, so
        // a restaurant named "Bistro" appears as "<label> BISTRO".
        textViewTitle.setText(res.getString(R.string.book_restaurant_name) + " " + this.restaurantItem.name.toUpperCase());
        buttonBack.setText(res.getString(R.string.button_back));
        bookingButton.setText(res.getString(R.string.continue_booking_Button));

        // The step URL goes in as params[0] and the request type as params[1], matching how
        // doInBackground unpacks them.
        new RetrieveRestaurantConditionTask().execute(AppDataManager.getInstance().bookingSetupEntity.nextRequestUrl, AppDataManager.getInstance().bookingSetupEntity.nextRequestType);

        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control to the page's own clickEvent function; nothing further happens in
                // Java unless the page then calls back through the bridge.
                conditionsInfoLayout.loadUrl("javascript:clickEvent()");
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

   /**
    * Bridge between the page and the activity, holding the activity and its WebView so calls can
    * be routed back to the UI thread.
    */
   public class JsHandler
    {
        Activity activity;
        String TAG = "JsHandler";
        WebView webView;


        public JsHandler(Activity activity, WebView webView)
        {
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * Callable from page script because of the annotation; WebView runs such calls off the
         * main thread, so this method only builds data and starts a task.
         */
        @JavascriptInterface
        public void jsFnCall(String formJson)
        {
            MultipartBody.Builder myParams = new  MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            try {
                // Each top-level key becomes one form part with its string value, so
                // {"accept":"1","note":"x"} yields the two parts accept=1 and note=x.
                JSONObject obj = new JSONObject(formJson);
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // A key whose value getString rejects is skipped, so the remaining keys still
                    // become form parts.
                    try {
                        String value = obj.getString(key);
                        myParams.addFormDataPart(key, value);
                    }
                    catch(JSONException e) {

                    }
                }

            } catch (JSONException e) {
                // If the whole string fails to parse, no page fields are added but the request
                // still goes out with the condition id alone.
                e.printStackTrace();
            }
            // The condition form id comes from the entity the first GET produced, tying this
            // submission to that form.
            myParams.addFormDataPart("BookCondition[id]", String.valueOf(bookingSetupEntity.form.id));


                (new BookingRestaurantConditionsAcceptanceActivity.RetrieveRestaurantConditionPOSTTask(myParams)).execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);


        }

        /**
         * Escapes backslashes and turns single quotes into "&apos" so the text can sit inside a
         * single-quoted script literal; for example it's becomes it&aposs and a\b becomes a\\b.
         */
        public void javaFnCall(String array){
            String inputJavaScriptTextArea = array.replace("\\", "\\\\").replace("'", "&apos");

            final String loginWebViewCallForm = "javascript:createForm('" + inputJavaScriptTextArea + "')";
            // loadUrl on a WebView has to run on the UI thread, so the call is posted there, and
            // skipped when the activity is already finishing.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(loginWebViewCallForm);
                    }
                });
            }
        }

    }

    /**
     * Fetches the booking setup for the conditions step and then prepares the WebView to show it.
     */
    class RetrieveRestaurantConditionTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            String requestUrl = params[0];
            String requestType = params[1];

            JSONfunctions jsonFunctions = new JSONfunctions();
            // The relative step URL is appended to the fixed API host and sent with an empty body.
            RequestEntity reqEntity = jsonFunctions.getJsonHttps("https://api.reservations.example"+requestUrl, "", requestType);

            // Assigns the outer activity field, not a local, so later bridge calls can read the
            // form and next step.
            bookingSetupEntity = jsonFunctions.ExtractBookingSetupEntityFromJson(reqEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Script, storage and zoom are enabled only once the setup has arrived, just before
            // the page is loaded.
            conditionsInfoLayout.getSettings().setJavaScriptEnabled(true);
            conditionsInfoLayout.getSettings().setDatabaseEnabled(true);
            conditionsInfoLayout.getSettings().setDomStorageEnabled(true);
            conditionsInfoLayout.getSettings().setSupportZoom(true);
            conditionsInfoLayout.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            conditionsInfoLayout.getSettings().setBuiltInZoomControls(true);
            conditionsInfoLayout.getSettings().setGeolocationEnabled(true);

            conditionsInfoLayout.setWebViewClient(new WebViewClient() {

                // Invalid certificates are reported to the user and never accepted
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BookingRestaurantConditionsAcceptanceActivity.this);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                }

            });

            conditionsInfoLayout.loadUrl("file:///android_asset/html_file.html");
            _jsHandler = new JsHandler(BookingRestaurantConditionsAcceptanceActivity.this, conditionsInfoLayout);

            // The page reaches jsFnCall under the script name JsHandler.
            conditionsInfoLayout.addJavascriptInterface(_jsHandler, "JsHandler");


            // Handler() binds to the main looper here because onPostExecute runs on the UI thread;
            // the form markup is sent to the page 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              _jsHandler.javaFnCall(bookingSetupEntity.form.form);
                                          }
                                      },
                    1000);

        }
    }

    /**
     * Submits the filled conditions form and routes to the next booking step based on the server's
     * reply.
     */
    class RetrieveRestaurantConditionPOSTTask extends AsyncTask<String, Void, Boolean> {

        MultipartBody.Builder myParams;
        RequestEntity reqEntity;
        /**
         * Shadows the activity field, so the POST result is published only through the singleton
         * and only on success.
         */
        BookingSetupEntity bookingSetupEntity;

        RetrieveRestaurantConditionPOSTTask(MultipartBody.Builder p)
        {
            myParams = p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String requestUrl = params[0];
            String requestType = params[1];

            JSONfunctions jsonFunctions = new JSONfunctions();
            reqEntity = jsonFunctions.getJsonHttps("https://api.reservations.example"+requestUrl, myParams, requestType);

            // The submitted builder is stored in the singleton before the status is checked, so it
            // is kept even when the request fails.
            AppDataManager.getInstance().storeBookingParams.conditionsParams = this.myParams;

            bookingSetupEntity = jsonFunctions.ExtractBookingSetupEntityFromJson(reqEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Only 200 and 201 count as success; any other status shows the server's message
            // instead.
            if ((reqEntity.status == 200) || (reqEntity.status == 201))
            {
                // Published before starting the next screen, which reads its step from the
                // singleton.
                AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;


                // The three checks are separate ifs, so each matching substring starts its own
                // step; a URL matching none leaves the user on this screen.
                if (bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/"))
                {
                    Intent intent = new Intent(BookingRestaurantConditionsAcceptanceActivity.this, BookingConfirmationActivity.class);
                    BookingRestaurantConditionsAcceptanceActivity.this.startActivity(intent);
                    BookingRestaurantConditionsAcceptanceActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }

                // Card steps need one more GET before their screen opens, done by
                // RetrieveRestaurantAddCardURLTask.
                if (bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/") ||  bookingSetupEntity.nextRequestUrl.contains("/book/table/card/"))
                {
                    //continue with fetching the create card
                    RetrieveRestaurantAddCardURLTask bTask = new RetrieveRestaurantAddCardURLTask();
                    bTask.execute(bookingSetupEntity.nextRequestUrl, bookingSetupEntity.nextRequestType);

                }

                if (bookingSetupEntity.nextRequestUrl.contains("/book/table/email/"))
                {
                    Intent intent = new Intent(BookingRestaurantConditionsAcceptanceActivity.this, LoginActivity.class);
                    BookingRestaurantConditionsAcceptanceActivity.this.startActivity(intent);
                    BookingRestaurantConditionsAcceptanceActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }


            }
            else
            {
                Utils.showDialogAlert(BookingRestaurantConditionsAcceptanceActivity.this, getResources().getString(R.string.universal_warning), bookingSetupEntity.message);
            }
        }


    }
    /**
     * Fetches the card step's setup and, on success, opens ConfirmBookingWithCreditCard with it.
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
            String requestUrl = params[0];
            String requestType = params[1];

            JSONfunctions jsonFunctions = new JSONfunctions();
            // Plain request with an empty body to the same fixed host prefix.
            requestEntity = jsonFunctions.getJsonHttps("https://api.reservations.example"+requestUrl, "", requestType);

            bookingSetupEntity = jsonFunctions.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            // A null entity shows a toast; a non-null entity with a status other than 200 or 201
            // ends here with no message.
            if (requestEntity != null) {

                if ((requestEntity.status == 200) || (requestEntity.status == 201))
                {


                    AppDataManager.getInstance().bookingSetupEntity  = bookingSetupEntity;

                    Intent intent = new Intent(BookingRestaurantConditionsAcceptanceActivity.this, ConfirmBookingWithCreditCard.class);
                    BookingRestaurantConditionsAcceptanceActivity.this.startActivity(intent);
                    BookingRestaurantConditionsAcceptanceActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            } else {
                Toast toast = Toast.makeText(BookingRestaurantConditionsAcceptanceActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

        }


    }
}
