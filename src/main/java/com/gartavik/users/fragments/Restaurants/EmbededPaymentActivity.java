/*
 * Hosts a payment web page in a WebView and turns certain page navigations into native app
 * actions. onCreate picks the start URL from the payment type in the AppDataManager singleton and
 * the Intent extras. A WebViewClient then inspects each navigation: card-add, profile, booking,
 * event and gift-card result pages close the screen, open a thank-you screen, return to
 * MainActivity or start background requests. The inner AsyncTask classes call the JSON API through
 * JSONfunctions off the main thread, then update the UI and write results such as the added-card
 * flag or gift card info back into AppDataManager.
 */
package com.gartavik.users.fragments.Restaurants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.GiftCardFragmentEntities.GiftCardInfoEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.fragments.Gifts.GiftCardActivityThankYou;

import java.util.Objects;

public class EmbededPaymentActivity extends AppCompatActivity {
    WebView mywebview;
    Button buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_embeded_browser);

        mywebview = (WebView) findViewById(R.id.webviewTestEmbeded);
        buttonBack = (Button) findViewById(R.id.buttonEmbededPaymentActivityBack);

        // Each of the four URLs starts as the previous one and is replaced only when paymentType
        // matches, so prePaymentUrl ends up holding the URL for whichever type is set. For
        // example, with giftCardPayment the event URL stays empty and the giftCardPaymentURL extra
        // is read. That value then passes unchanged through the card and pre-payment steps. If no
        // type matches, the empty string is what gets loaded.
        String eventPaymentUrl = "";
        if(AppDataManager.getInstance().paymentType == AppDataManager.PaymentType.eventPayment) {
            eventPaymentUrl = AppDataManager.getInstance().eventOrderSummaryEntity.paymentUrl;
        }
        String giftCardPaymentUrl = eventPaymentUrl;
        if(AppDataManager.getInstance().paymentType == AppDataManager.PaymentType.giftCardPayment) {
            // requireNonNull makes a missing extras Bundle fail here with a NullPointerException,
            // while a Bundle without this key yields null instead.
            giftCardPaymentUrl = Objects.requireNonNull(getIntent().getExtras()).getString("giftCardPaymentURL");
        }
        String addCardPaymentUrl = giftCardPaymentUrl;
        if(AppDataManager.getInstance().paymentType == AppDataManager.PaymentType.addPaymentCard) {
            addCardPaymentUrl = Objects.requireNonNull(getIntent().getExtras()).getString("addCardUrl");
        }
        String prePaymentUrl = addCardPaymentUrl;
        if(AppDataManager.getInstance().paymentType == AppDataManager.PaymentType.prePayment) {
            prePaymentUrl = Objects.requireNonNull(getIntent().getExtras()).getString("prePaymentURL");
        }

        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.getSettings().setDatabaseEnabled(true);
        mywebview.getSettings().setDomStorageEnabled(true);
        mywebview.getSettings().setSupportZoom(true);
        mywebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mywebview.getSettings().setBuiltInZoomControls(true);

        mywebview.getSettings().setGeolocationEnabled(true);

        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EmbededPaymentActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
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

        mywebview.loadUrl(prePaymentUrl);

        mywebview.setWebChromeClient(new WebChromeClient() {

            // Every origin's geolocation request is granted for this load only, because the third
            // argument false means the permission is not retained.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                callback.invoke(origin, true, false);

            }

        });

        mywebview.setWebViewClient(new WebViewClient() {
            // The checks are independent ifs run in order, so one URL can trigger more than one
            // action. Only URLs containing "login" or the reservations site address are then kept
            // from loading by returning true. Every other URL goes to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // isReservationsUrl requires the https scheme and exactly the reservations host,
                // so plain http or other hosts never trigger the reservations-only actions below.
                boolean reservationsPage = isReservationsUrl(url);

                if(reservationsPage && url.contains("user_cards/add")) {
                    // Everything after the first '?' becomes the query string for the add-card API
                    // call, so ".../user_cards/add?token=ab" gives "token=ab". With no '?',
                    // indexOf returns -1 and substring(0) takes the whole URL.
                    String cardAddParams = url.substring(url.indexOf("?") + 1);

                    if(cardAddParams != null && !cardAddParams.equals("")) {
                        AppDataManager.getInstance().paymentCardParam = cardAddParams;
                        AddPaymentCardTask myPaymentCardTask = new AddPaymentCardTask(cardAddParams);
                        myPaymentCardTask.execute((Void) null);
                    }

                    // The activity finishes without waiting for the task, and the task's toasts
                    // still use this activity as their context.
                    finish();
                    //close Embeded Activity
                }

                // Reaching the profile page closes the screen for any host, because this check
                // does not require the reservations site.
                if(url.contains("users/profile")) {
                    finish();
                    //closed Activity
                }

                // The booking thank-you page opens BookingActivityThankYou on top, and this
                // activity stays in the back stack because it is not finished.
                if(reservationsPage && url.contains("book/thankyou")) {
                    EmbededPaymentActivity currentActivity=EmbededPaymentActivity.this;
                    Intent i = new Intent(EmbededPaymentActivity.this, BookingActivityThankYou.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }

                if(reservationsPage && url.contains("eventbooking/thank_you")) {
                    EmbededPaymentActivity currentActivity=EmbededPaymentActivity.this;
                    Toast toast = Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.event_booking_created), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();

                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task and
                    // removes the activities above it, this one included.
                    Intent intent=new Intent(EmbededPaymentActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }

                // The gift-card result is read through a request chain:
                // GetGiftCardCompletedPaymentTaskTask reports the payment, then starts
                // GetGiftCardInfoTask with the URL the server returns.
                if(reservationsPage && url.contains("giftcards/thank_you")) {
                    GetGiftCardCompletedPaymentTaskTask myGiftCardTask = new GetGiftCardCompletedPaymentTaskTask(url);
                    myGiftCardTask.execute((Void) null);
                }

                // Returning true stops the WebView from loading the URL itself. The test is a
                // plain substring match, so a URL with "login" anywhere in its path or query
                // matches as well.
                if(url.contains("login") || url.contains("https://reservations.example")){
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private static boolean isReservationsUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "reservations.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Second step of the gift-card chain: it loads the JSON form of the URL returned by the
     * completed-payment request. On success it stores the parsed GiftCardInfoEntity in
     * AppDataManager and opens GiftCardActivityThankYou.
     */
    class GetGiftCardInfoTask extends AsyncTask<Void, Void, Boolean> {
        RequestEntity requestEntity;
        String thankYouURL;
        JSONfunctions myJson;

        GiftCardInfoEntity giftCardInfoEntity;

        GetGiftCardInfoTask(String url) {
            thankYouURL = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            myJson = new JSONfunctions();

            String jsonApiUrl = thankYouURL.replace("https://reservations.example/", "https://api.reservations.example/") + ".json";
            String jsonParams = "";

            requestEntity = myJson.getJsonHttps(jsonApiUrl, jsonParams, "GET");

            giftCardInfoEntity = myJson.ExtractGiftCardInfoFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            if(requestEntity != null) {
                // Only 200 and 201 count as success, and any other status shows the server's
                // message taken from the response body.
                if (requestEntity.status == 200 || requestEntity.status == 201) {
                    AppDataManager.getInstance().giftCardInfoEntity = giftCardInfoEntity;

                    Intent intent = new Intent(EmbededPaymentActivity.this, GiftCardActivityThankYou.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                } else {
                    //put some error message with toast
                    String errorString = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            } else {
                //put some error message with toast
                String errorString = "Invalid request entity (NULL)";

                Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER,0,0);

                toast.show();
            }
        }
    }

    /**
     * First step of the gift-card chain: it loads the JSON form of the thank-you page and shows
     * the server's message. It then starts GetGiftCardInfoTask with the next URL taken from the
     * response.
     */
    class GetGiftCardCompletedPaymentTaskTask extends AsyncTask<Void, Void, Boolean> {
        RequestEntity requestEntity;
        String thankYouURL;
        JSONfunctions myJson;

        GetGiftCardCompletedPaymentTaskTask(String url) {
            thankYouURL = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            myJson = new JSONfunctions();

            String [] params = thankYouURL.split("\\?");
            String jsonApiUrl = params[0].replace("https://reservations.example/", "https://api.reservations.example/") + ".json";
            String jsonParams = params.length > 1 ? params[1] : "";

            requestEntity = myJson.getJsonHttps(jsonApiUrl, jsonParams, "GET");


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            if(requestEntity != null) {
                if (requestEntity.status == 200 || requestEntity.status == 201) {
                    String errorString = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();

                    String nextURL = myJson.ExtractNextRequestUrl(requestEntity.jsonObject);

                    GetGiftCardInfoTask myGetGiftCardInfoTask = new GetGiftCardInfoTask(nextURL);
                    myGetGiftCardInfoTask.execute((Void) null);

                } else {
                    //put some error message with toast
                    String errorString = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            } else {
                //put some error message with toast
                String errorString = "Invalid request entity (NULL)";

                Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER,0,0);

                toast.show();
            }
        }
    }

    /**
     * Registers the card with the API using the query string taken from the web page's add-card
     * URL. On success it sets newCardIsAdded in AppDataManager.
     */
    class AddPaymentCardTask extends AsyncTask<Void, Void, Boolean> {
        RequestEntity requestEntity;
        String myPaymentCardParams;
        JSONfunctions myJson;

        AddPaymentCardTask(String myPC) {
            myPaymentCardParams = myPC;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... param) {
            myJson = new JSONfunctions();

            // The endpoint is built from the configured apiURL, appURLLanguage and appLanguage
            // followed by "/user_cards/add.json", and the web page's own host is not used.
            String jsonApiUrl = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/user_cards/add.json";
            String jsonParams = myPaymentCardParams;

            requestEntity = myJson.getJsonHttps(jsonApiUrl, jsonParams, "GET");

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            if(requestEntity != null) {
                if (requestEntity.status == 200 || requestEntity.status == 201) {
                    // Set only on 200 or 201, while the server's message is shown in both the
                    // success and failure branches.
                    AppDataManager.getInstance().newCardIsAdded = true;

                    String errorString = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                } else {
                    //put some error message with toast
                    String errorString = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            } else {
                //put some error message with toast
                String errorString = "Invalid request entity (NULL)";

                Toast toast = Toast.makeText(EmbededPaymentActivity.this, errorString, Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER,0,0);

                toast.show();
            }
        }
    }
}
