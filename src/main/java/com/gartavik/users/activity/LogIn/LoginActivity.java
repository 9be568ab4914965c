/*
 * Implements the login screen: a tap on the login button starts UserLoginTask, which posts the
 * typed email and password, stores the returned token in UserDataManager, then requests the user
 * profile. When that profile request succeeds, onPostExecute copies profile fields into the shared
 * booking entity and saves the token and email to SharedPreferences. It then continues by the
 * logInRoute value on AppDataManager: back to MainActivity, an event order summary, a gift card
 * purchase, a restaurant booking step lookup, or just closing. Every successful login also fetches
 * the messaging registration token and adds a device document to Firestore if none with that token
 * exists. The follow-up tasks take their inputs from fields on AppDataManager rather than from
 * parameters, so those fields must already be filled for the chosen route.
 */
package com.gartavik.users.activity.LogIn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.fragments.Events.BookDealActivityConfirmation;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes;
import com.gartavik.users.fragments.Profile.ConfirmBookingWithCreditCard;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.BookingConfirmationActivity;
import com.gartavik.users.fragments.Restaurants.BookingRestaurantConditionsAcceptanceActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantScrollViewListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Id to identity READ_CONTACTS permission request.
     */
    private static final int REQUEST_READ_CONTACTS = 0;

    /**
     * A dummy authentication store containing known user names and passwords.
     */
    private static final String[] DUMMY_CREDENTIALS = new String[]{
            "foo@example.com:hello", "bar@example.com:world"
    };
    /**
     * Name of the private preferences file opened in onCreate; the three keys below index into it.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * After a successful login, token_pref holds the login token and user_pref holds the email,
     * while password_pref is removed rather than written.
     */
    public static final String  token_pref = "token_pref";
    public static final String  user_pref = "user_pref";
    public static final String  password_pref = "password_pref";



    /**
     * The settings button is set INVISIBLE in onCreate, so it is never shown on this screen.
     */
    ImageButton buttonSettings;
    Button buttonBack;
    /**
     * Assigned in onCreate and written in UserLoginTask.onPostExecute, so it is null until
     * onCreate has run.
     */
    SharedPreferences sharedpreferences;


    /**
     * Keep track of the login task.
     */
    private UserLoginTask mAuthTask = null;

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    Button signUpButton, buttonLogIn;
    /**
     * Reference copied once from AppDataManager in onCreate; reassigning that field later does not
     * change this one.
     */
    RestaurantFragmentRestaurantsEntity restaurantItem;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; the screen has no handling of its own for
        // configuration changes.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout, fills every label from string resources and wires the sign-up,
        // forgot-password, login and back handlers.
        super.onCreate(savedInstanceState);
        Resources resources = this.getResources();
        setContentView(R.layout.activity_login);


        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        TextView userLogin = (TextView) findViewById(R.id.userLogin);
        TextView emailTxtView = (TextView) findViewById(R.id.emailTextView);
        TextView passwordTxtView = (TextView) findViewById(R.id.passwordTxtView);
        TextView forgotPassTextView = (TextView) findViewById(R.id.forgotPassText);
        buttonLogIn =(Button)findViewById(R.id.email_sign_in_button);
        TextView newUserText = (TextView) findViewById(R.id.newUsertext);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        buttonBack= (Button) findViewById(R.id.buttonLoginActivityBack);
        buttonSettings = (ImageButton) findViewById(R.id.imageButtonLogInSettings);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        buttonSettings.setVisibility(View.INVISIBLE);

        userLogin.setText(resources.getString(R.string.user_log_text));
        emailTxtView.setText(resources.getString(R.string.email_adress));
        passwordTxtView.setText(resources.getString(R.string.password));
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline, so the text reads as a link.
        forgotPassTextView.setPaintFlags(forgotPassTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPassTextView.setText(resources.getString(R.string.forgot_password));
        buttonLogIn.setText(resources.getString(R.string.login_text));
        newUserText.setText(resources.getString(R.string.new_user));
        signUpButton.setText(resources.getString(R.string.sign_up));
        buttonBack.setText(resources.getString(R.string.button_back));

        // Shared preferences
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.editTextEmailLogIn);

        mPasswordView = (EditText) findViewById(R.id.editTextPasswordLogIn);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is not finished here, so returning from sign-up lands back on this screen.
                Intent intent = new Intent(LoginActivity.this, SignUpEmailActivity.class);
                startActivity(intent);
            }
        });

        forgotPassTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        buttonLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are sent as typed, and empty values are posted unchanged.
                attemptLogin();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result or touching stored credentials.
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the superclass only; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length == 1) {
                int success = grantResults[0];

            }
        }
    }


    /**
     * Each call builds and starts a new task and overwrites mAuthTask without cancelling the
     * previous one, so repeated taps send separate requests.
     */
    private void attemptLogin() {
            String email = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();
            mAuthTask = new UserLoginTask(email, password);
            // The null argument fills the Void varargs; doInBackground does not read its params.
            mAuthTask.execute((Void) null);

    }


    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Captured when the button is tapped, so edits made while the task runs do not change this
         * attempt.
         */
        private final String mEmail, mPassword;
        /**
         * These fields are written in doInBackground and read in onPostExecute; AsyncTask makes
         * the background writes visible on the main thread.
         */
        MyProfileEntity myProfileEntity;
        JSONfunctions myJson;
        String token;
        RequestEntity requestEntity;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            myJson = new JSONfunctions();

            // Set before the request is sent, so they are present even while a failing attempt
            // runs; the failure branch of onPostExecute sets them back to null.
            UserDataManager.getInstance().userEmail = mEmail;
            UserDataManager.getInstance().userPassword = mPassword;

            String postParameters = "User[email]=" + Uri.encode(mEmail) + "&User[password]=" + Uri.encode(mPassword);

            // The login path uses a fixed "dk/en-US" segment, unlike the profile request below,
            // which builds it from appURLLanguage and appLanguage.
            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(AppDataManager.getInstance().apiURL +
                    "dk/en-US/users/login.json", postParameters, "POST");

            // Store the token
            token = myJson.ExtractLoginTokenFromJson(requestEntity.jsonObject);
            // Stored before any status check; a failed attempt resets it to null in onPostExecute.
            UserDataManager.getInstance().token = token;

            // Retrieve profile
            requestEntity = myJson.getJsonHttps(AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage +
                    "/users/view.json", "", "POST");

            // Always returns true. onPostExecute instead decides from requestEntity, which by now
            // holds the profile response, because the login response was overwritten.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

                // Only the profile request's status of 200 or 201 is tested; the login response's
                // status is never checked on its own.
                if (requestEntity.status == 200 || requestEntity.status == 201) {

                    // Fill in my profile Entity
                    myProfileEntity = myJson.ExtractMyProfileEntityFromJson(requestEntity.jsonObject);
                    // Publishes the parsed profile on AppDataManager before any route-specific
                    // navigation below.
                    AppDataManager.getInstance().myProfileEntity = myProfileEntity;

                    // Fill in user information automatically
                    AppDataManager.getInstance().createNewBookingEntity.customer_first_name = myProfileEntity.first_name;
                    // Pre-fills the customer fields of the pending booking so booking screens
                    // start with the user's name, phone and email.
                    AppDataManager.getInstance().createNewBookingEntity.customer_last_name = myProfileEntity.last_name;
                    AppDataManager.getInstance().createNewBookingEntity.customer_phone_number = myProfileEntity.phone;
                    AppDataManager.getInstance().createNewBookingEntity.customer_email = myProfileEntity.email;

                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // Writes the same values doInBackground already stored, keeping them set on
                    // the success path.
                    UserDataManager.getInstance().userEmail = mEmail;
                    UserDataManager.getInstance().userPassword = mPassword;

                    editor.putString(token_pref, token);
                    editor.putString(user_pref, mEmail);
                    // Removes any previously stored password, so only the token and email stay on
                    // disk.
                    editor.remove(password_pref);
                    // commit writes synchronously on the main thread, so the preferences are saved
                    // before any screen below is started.
                    editor.commit();

                    // The logInRoute value chooses the next step. A value matching none of the
                    // branches starts no navigation and leaves this screen open, but the Firestore
                    // registration below still runs.
                    if (AppDataManager.getInstance().logInRoute == AppDataManager.LogInRoute.routeFromProfile) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // CLEAR_TOP brings an existing MainActivity forward and removes activities
                        // above it; finish also drops this screen.
                        finish();
                    } else if (AppDataManager.getInstance().logInRoute == AppDataManager.LogInRoute.routeFromEvent) {
                        // OrderSummaryTask builds its request body in its constructor, which runs
                        // here on the main thread.
                        new OrderSummaryTask().execute((Void) null);


                    } else if (AppDataManager.getInstance().logInRoute == AppDataManager.LogInRoute.routeFromGiftCard) {

                        getIntent();
                        // The gift card id goes into the URL path and the price parameter becomes
                        // the request body of BuyGiftCardsTask.
                        String id =AppDataManager.getInstance().buyGiftCard.buyGiftCardGroupEntityID;
                        String myPriceParam = AppDataManager.getInstance().buyGiftCard.buyGiftCardGroupEntityPriceParam;

                        new BuyGiftCardsTask(id, myPriceParam).execute((Void) null);

                    }
                    else if (AppDataManager.getInstance().logInRoute == AppDataManager.LogInRoute.routeFromRestaurant) {

                        // Looks up which booking step follows, using the URL and date stored on
                        // AppDataManager.
                        new RetrieveRestaurantConfirmationURLTask().execute((Void) null);

                    } else if (AppDataManager.getInstance().logInRoute == AppDataManager.LogInRoute.routeFromFavoriteRestaurants) {



                        // On this route the screen just closes, returning to whatever started it.
                        finish();

                    }

                    // Add to Firestore before ending
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // If the messaging token cannot be obtained, device registration is
                            // skipped without any message.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get the messaging registration token
                            String token = task.getResult();

                            // Formats the current time with the device's default time zone for the
                            // creation_date field.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                            String nowAsISO = df.format(new Date());

                            // Field names of the Firestore device document; the "county_id" key
                            // holds the appURLLanguage value.
                            Map<String, Object> devices = new HashMap<>();

                            // This token is the messaging registration token from the enclosing
                            // callback. It shadows the task's login token field.
                            devices.put("device_token", token);
                            devices.put("app_language", AppDataManager.getInstance().appLanguage);
                            devices.put("county_id", AppDataManager.getInstance().appURLLanguage);
                            devices.put("creation_date", nowAsISO);
                            // mEmail is the email of the attempt that just succeeded, read from
                            // the enclosing UserLoginTask.
                            devices.put("email", mEmail);


                            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
                            CollectionReference db = firebaseFirestore.
                                    collection("DevicesAndroidLogged");

                            // Only register the device if its token is not stored yet
                            db.whereEqualTo("device_token", token).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    if (task.isSuccessful()) {

                                        // An empty result means no document in the collection has
                                        // this device token yet, so a new one is added. Otherwise
                                        // nothing is written.
                                        if (task.getResult().isEmpty()) {
                                            new AddDeviceToFirestoreTask(devices).execute((Void) null);

                                        } else {

                                            // Reached when a document with this token already
                                            // exists.
                                            Log.d(RestaurantScrollViewListener.TAG, "No such document");

                                        }

                                    } else {
                                        // A failed lookup is only logged, and no device document
                                        // is added in that case.
                                        Log.d(RestaurantScrollViewListener.TAG, "get failed with ", task.getException());
                                    }

                                }
                            });
                        }
                    });


                } else {
                    // isDestroyed guards against showing a dialog for an activity that has already
                    // been torn down.
                    if (!isDestroyed())
                        Utils.showDialogAlert(LoginActivity.this, "Warning", getString(R.string.error_incorrect_password) );
                    // Clears the credentials and token written in doInBackground so a failed
                    // attempt leaves none behind.
                    UserDataManager.getInstance().token = null;
                    UserDataManager.getInstance().userEmail = null;
                    UserDataManager.getInstance().userPassword= null;
                }
            }

        /**
         * Empty, and nothing in this class cancels the task.
         */
        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Posts a gift card purchase for the stored gift card id and, on a 200 or 201 reply, opens
     * EmbededPaymentActivity with the payment URL from the response. Other replies show the
     * server's message as a toast.
     */
    class BuyGiftCardsTask extends AsyncTask<Void, Void, Boolean> {

        String giftCardPaymentURL;
        RequestEntity requestEntity;
        JSONfunctions myJson;
        String id;
        String myPriceParam;

        BuyGiftCardsTask(String id, String myPriceParam) {
            this.id = id;
            this.myPriceParam = myPriceParam;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            myJson = new JSONfunctions();
            // Example: appURLLanguage "dk", appLanguage "en-US" and id "12" give apiURL +
            // "dk/en-US/giftcards/buy/12.json".
            String apiURL = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/"
                    + AppDataManager.getInstance().appLanguage + "/giftcards/buy/" + id +".json";
            // myPriceParam is sent as the request body exactly as stored; it is not encoded here.
            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(apiURL, myPriceParam ,"POST");

            // Extracted whatever the status is, but only used when the status is 200 or 201.
            giftCardPaymentURL = myJson.ExtractPaymentURLResponse(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity.status == 200 ||  requestEntity.status == 201){

                // Marks the pending payment as a gift card payment on AppDataManager before the
                // payment screen starts.
                AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.giftCardPayment;

                Intent intent = new Intent(LoginActivity.this, EmbededPaymentActivity.class);
                intent.putExtra("giftCardPaymentURL", giftCardPaymentURL);
                startActivity(intent);

            } else {

                // On failure the message text comes from the same response body that was parsed
                // for the payment URL.
                String message =  myJson.ExtractMessageResponse(requestEntity.jsonObject);

                Toast toast = Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        }
    }


    /**
     * Requests an event order summary for the selected deal. On a 200 or 201 reply it stores the
     * summary on AppDataManager and opens BookDealActivityConfirmation; otherwise it shows the
     * status code.
     */
    class OrderSummaryTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The body is built in the constructor on the calling thread and only sent in
         * doInBackground.
         */
        StringBuilder myParams = new StringBuilder();
        EventOrderSummaryEntity eventOrderSummaryEntity;
        RequestEntity requestEntity;


        OrderSummaryTask() {

            // Reads eventOrderInfo from AppDataManager; a null value would throw here on the main
            // thread.
            BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo = AppDataManager.getInstance().eventOrderInfo;
            eventOrderSummaryEntity = new EventOrderSummaryEntity();

            // Example: areaID 3 and totalPax 2 start the body as
            // "Booking[area_id]=3&Booking[pax]=2&Booking[restaurant_area]=...". Of these booking
            // fields only restaurantNameAndArea is encoded.
            myParams.append("Booking[area_id]=");
            myParams.append(eventOrderInfo.areaID);
            myParams.append("&Booking[pax]=");
            myParams.append(eventOrderInfo.totalPax);
            myParams.append("&Booking[restaurant_area]=");
            myParams.append(Uri.encode(eventOrderInfo.restaurantNameAndArea));
            myParams.append("&Booking[time]=");
            myParams.append(eventOrderInfo.secondHour);

            // Each item adds four keys indexed by its shop_category_item_id; for id 7 and amount 2
            // that gives "&OrderItem[7][amount]=2&OrderItem[7][fee]=..." and so on. An empty list
            // adds no item keys.
            for (int i = 0; i < eventOrderInfo.shopItemInfoList.size(); i++) {

                myParams.append("&OrderItem[");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);
                myParams.append("][amount]=");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).amount);
                myParams.append("&OrderItem[");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);
                myParams.append("][fee]=");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).totalTicketTypeFee);
                myParams.append("&OrderItem[");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);
                myParams.append("][price]=");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).price);
                myParams.append("&OrderItem[");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);
                myParams.append("][shop_category_item_id]=");
                myParams.append(eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);


            }

            // The fixed availability value is appended as written, spaces included.
            myParams.append("&Order[availability]=tickets and dinner");
            myParams.append("&Order[currency_id]=");
            // The currency id comes from the event detail on AppDataManager and the date from
            // dealSelectionDate, not from eventOrderInfo.
            myParams.append(AppDataManager.getInstance().eventDetailEntity.eventDetailCurrencyEntity.id);
            myParams.append("&Order[item_date]=");
            myParams.append(AppDataManager.getInstance().dealSelectionDate);
            myParams.append("&Order[restaurant_id]=");
            myParams.append(eventOrderInfo.restaurantID);
            myParams.append("&Order[total_price]=");
            myParams.append(eventOrderInfo.totalPrice);


        }

        @Override
        protected Boolean doInBackground(Void... params) {

            JSONfunctions myJson = new JSONfunctions();
            // The event id in the path is read from fragmentDealsEventsEntity when the task runs
            // in the background.
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/"
                    + AppDataManager.getInstance().appLanguage + "/eventbooking/order_summary/" +
                    AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id + ".json";

            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(url, myParams.toString(), "POST");
            // Parsed whatever the status is; onPostExecute publishes it only for 200 or 201.
            eventOrderSummaryEntity = myJson.ExtractEventOrderSummaryFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity.status ==  200 || requestEntity.status == 201) {

                // Stored before the confirmation screen starts, so it is in place when that
                // activity launches.
                AppDataManager.getInstance().eventOrderSummaryEntity = eventOrderSummaryEntity;
                Intent intent = new Intent(LoginActivity.this, BookDealActivityConfirmation.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);


            } else {

                // On failure only the numeric HTTP status is shown, for example "500".
                Toast toast = Toast.makeText(LoginActivity.this, String.valueOf(requestEntity.status), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        }
    }

    /**
     * Asks the stored day-conditions endpoint for the booking setup, then opens a screen chosen by
     * the path in nextRequestUrl: table confirmation, adding a card, accepting conditions, or the
     * email step.
     */
    class RetrieveRestaurantConfirmationURLTask extends AsyncTask<Void, Void, Boolean> {

        BookingActivity.URLStore urlStoreGetDayConditionsAPI;
        BookingSetupEntity bookingSetupEntity;
        String date_time;

        RetrieveRestaurantConfirmationURLTask() {
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Both values are read on the main thread in onPreExecute, before doInBackground uses
            // them.
            date_time = AppDataManager.getInstance().createNewBookingEntity.date_time;
            urlStoreGetDayConditionsAPI = AppDataManager.getInstance().urlStoreGetDayConditionsAPI;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The path and the HTTP method both come from the stored URLStore, so the method is
            // not fixed to POST.
            String apiURL = urlStoreGetDayConditionsAPI.url;
            String method = urlStoreGetDayConditionsAPI.method;

            JSONfunctions myJson = new JSONfunctions();

            // The stored path is appended to a fixed host, and date_time is sent unencoded as the
            // only form field.
            RequestEntity requestEntity = myJson.
                    getJsonHttpsWithNoDataSeparator("https://api.service-host.example" + apiURL ,"RestaurantBooking[b_date_time]=" + date_time , method);
            // The status of this response is not checked; the parsed setup is used as it is.
            bookingSetupEntity = myJson.ExtractBookingSetupEntityFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Published before branching, so the next booking screen can read it from
            // AppDataManager.
            AppDataManager.getInstance().bookingSetupEntity = bookingSetupEntity;
            // The four checks are separate ifs: several matching paths would start several
            // screens, and none matching leaves this screen showing.
            if (bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/")) {
                Intent intent = new Intent(LoginActivity.this, BookingConfirmationActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
            if (bookingSetupEntity.nextRequestUrl.contains("/book/table/add_card/")) {
                Intent intent = new Intent(LoginActivity.this, ConfirmBookingWithCreditCard.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
            if (bookingSetupEntity.nextRequestUrl.contains("/book/table/condition/")) {
                Intent intent = new Intent(LoginActivity.this, BookingRestaurantConditionsAcceptanceActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
            if (bookingSetupEntity.nextRequestUrl.contains("/book/table/email/")) {
                // The email step opens a new LoginActivity instance on top of this one.
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        }
    }

    /**
     * Adds one device document, built by UserLoginTask, to the DevicesAndroidLogged Firestore
     * collection.
     */
    public class AddDeviceToFirestoreTask extends AsyncTask<Void, Void, Boolean> {

        Map<String, Object> mDevices;

        public AddDeviceToFirestoreTask(Map<String, Object> mDevices) {

            this.mDevices = mDevices;

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Firestore's add is itself asynchronous, so doInBackground only starts the write and
            // returns true at once. Its listeners run later on the main thread.
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            CollectionReference db = firebaseFirestore.
                    collection("DevicesAndroidLogged");


            db.
                    add(mDevices).
                    addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                            // Logs the id Firestore gave the new document.
                            Log.e("ID ", documentReference.getId());

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    // A failed write is only logged; no retry is attempted.
                    Log.e("Error adding document", e.toString());

                }
            });

            // The return value reports only that the write was started, not that it succeeded.
            return true;
        }

    }
}
