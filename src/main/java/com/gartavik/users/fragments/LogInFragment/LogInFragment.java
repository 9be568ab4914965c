/*
 * Shows an email/password login form and runs the login as a background task. attemptLogin checks
 * that both fields are filled, then starts UserLoginTask. Its background step posts the
 * credentials for a token, stores the token in UserDataManager and then requests the user's
 * profile. Its UI-thread step either publishes the profile, saves the token and email to
 * SharedPreferences, registers the device's messaging token in Firestore and notifies the host
 * activity, or shows an error and clears the stored credentials. The other buttons open the
 * settings, sign-up and forgot-password screens.
 */
package com.gartavik.users.fragments.LogInFragment;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.ForgotPasswordActivity;
import com.gartavik.users.activity.LogIn.SignUpEmailActivity;
import com.gartavik.users.activity.Settings.SettingsActivity;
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

public class LogInFragment extends Fragment {
    /**
     * A dummy authentication store containing known user names and passwords.
     */
    private static final String[] DUMMY_CREDENTIALS = new String[]{
        "foo@example.com:hello", "bar@example.com:world"
    };

    private static final int REQUEST_READ_CONTACTS = 0;

    /**
     * The preferences file name and its keys are public constants. onPostExecute writes the token
     * and email under these keys and deletes the password key.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String user_pref = "user_pref";
    public static final String password_pref = "password_pref";
    public static final String token_pref = "token_pref";

    /**
     * Assigned in onCreateView. A login task can only start from the sign-in button on that view,
     * so this is set before onPostExecute uses it.
     */
    SharedPreferences sharedpreferences;

    /**
     * Keep track of the login task.
     */
    private UserLoginTask mAuthTask = null;

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    Button buttonBack;
    Button signUpButton;
    View view;
    ImageButton buttonSettings;
    RestaurantFragmentRestaurantsEntity restaurantItem;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //--------------------------------------get resources
        Resources myResources = this.getResources();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_login, container, false);

        restaurantItem = AppDataManager.getInstance().restaurantFragmentRestaurantsEntity;

        //--------------------------------------get View by id
        TextView userText = (TextView) view.findViewById(R.id.userLogin);
        TextView emailAdressText = (TextView) view.findViewById(R.id.emailTextView);
        TextView passwordText = (TextView) view.findViewById(R.id.passwordTxtView);
        TextView forgotPassword = (TextView) view.findViewById(R.id.forgotPassText);
        Button sigInButton = (Button) view.findViewById(R.id.email_sign_in_button);
        TextView signUpText = (TextView) view.findViewById(R.id.newUsertext);
        buttonSettings = (ImageButton) view.findViewById(R.id.imageButtonLogInSettings);
        signUpButton = (Button) view.findViewById(R.id.signUpButton);
        buttonBack = (Button) view.findViewById(R.id.buttonLoginActivityBack);


        //--------------------------------------set text
        userText.setText(myResources.getString(R.string.user_log_text));
        emailAdressText.setText(myResources.getString(R.string.email_adress));
        passwordText.setText(myResources.getString(R.string.password));
        // OR-ing the flag keeps the view's existing paint flags and only adds the underline.
        forgotPassword.setPaintFlags(forgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPassword.setText(myResources.getString(R.string.forgot_password));
        sigInButton.setText(myResources.getString(R.string.login_text));
        signUpText.setText(myResources.getString(R.string.new_user));
        signUpButton.setText(myResources.getString(R.string.sign_up));

        //--------------------------------------set visibility
        buttonBack.setVisibility(View.GONE);

        // getActivity() is non-null while onCreateView runs, so the preferences are safe to fetch
        // here.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        // Set up the login form.
        mEmailView = (EditText) view.findViewById(R.id.editTextEmailLogIn);
        mPasswordView = (EditText) view.findViewById(R.id.editTextPasswordLogIn);


        //------------------------------------------------
        // Sets a click listener for the "Settings" icon button.
        //------------------------------------------------
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // The flag is passed as the String "true", not a boolean, so the receiving screen
                // has to read it as a string extra.
                intent.putExtra("disableLogInButton", "true");
                LogInFragment.this.startActivity(intent);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is set on the singleton before the sign-up screen starts, so that flow
                // can tell it was entered from here.
                AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromProfile;
                Intent intent = new Intent(getActivity(), SignUpEmailActivity.class);
                LogInFragment.this.startActivity(intent);
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                LogInFragment.this.startActivity(intent);
            }
        });

        sigInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length == 1) {
            }
        }
    }


    /**
     * Attempts to sign in with the account specified by the login form.
     * If a field is empty, a warning is shown and no login attempt is made.
     */
    private void attemptLogin() {

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Both email and password must be filled in.
        if (!email.isEmpty() && !password.isEmpty()) {
            mAuthTask = new UserLoginTask(email, password);
            mAuthTask.execute((Void) null);
        }else{
            // A single dialog covers both missing fields, built from the two string resources
            // joined with "or".
            Utils.showDialogAlert(
                    getActivity(),
                    "Warning",
                    getString(R.string.enterEmail) + "!\n or \n" +
                            getString(R.string.error_incorrect_password)
                            + "!");
        }


    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private String mEmail;
        private String mPassword;
        String token;
        RequestEntity  requestEntity;
        JSONfunctions myJson;
        MyProfileEntity myProfileEntity;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            myJson = new JSONfunctions();

            // Credentials are published to the singleton before the network call. The failure
            // branch of onPostExecute clears them again.
            UserDataManager.getInstance().userEmail = mEmail;
            UserDataManager.getInstance().userPassword = mPassword;

            // Builds a form-encoded body. Uri.encode escapes reserved characters in each value, so
            // "a b@x" is sent as "a%20b%40x".
            String data = "User[email]=" + Uri.encode(mEmail) +
                    "&" + "User[password]=" + Uri.encode(mPassword);

            // Falls back to "en-US" so the URL below never contains the text "null" as its
            // language segment.
            if(AppDataManager.getInstance().appLanguage == null){
                AppDataManager.getInstance().appLanguage = "en-US";
            }

            //get Token------------------------------------------
            String url_token = AppDataManager.getInstance().apiURL
                    + AppDataManager.getInstance().appURLLanguage + "/"
                    + AppDataManager.getInstance().appLanguage +
                    "/users/login.json";

            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(url_token, data, "POST");
            // The token is stored on the singleton right away, before the profile response is
            // known.
            token = myJson.ExtractLoginTokenFromJson(requestEntity.jsonObject);
            UserDataManager.getInstance().token = token;
            //-------------------------------------------------------------

            //get myProfileEntity Data------------------------------------------
            String url_profile_Entity = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage + "/" +
                    AppDataManager.getInstance().appLanguage +
                    "/users/view.json";

            // Overwrites requestEntity, so onPostExecute sees only the profile response. The login
            // response's status is not checked anywhere.
            requestEntity = myJson.getJsonHttps(url_profile_Entity, "", "POST");
            //----------------------------------------------------------------
            
            return true;
        }



        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the UI thread. Success is decided solely by the profile request returning
            // 200 or 201.
            if(requestEntity.status == 200 || requestEntity.status == 201)  {

                myProfileEntity = myJson.ExtractMyProfileEntityFromJson(requestEntity.jsonObject);
                AppDataManager.getInstance().myProfileEntity = myProfileEntity;

                // Copies the profile's name, phone and email into the shared booking entity so a
                // later booking starts with the customer's details already filled in.
                AppDataManager.getInstance().createNewBookingEntity.customer_first_name = myProfileEntity.first_name;
                AppDataManager.getInstance().createNewBookingEntity.customer_last_name = myProfileEntity.last_name;
                AppDataManager.getInstance().createNewBookingEntity.customer_phone_number = myProfileEntity.phone;
                AppDataManager.getInstance().createNewBookingEntity.customer_email = myProfileEntity.email;

                // The token and email are saved with apply(), which writes to disk in the
                // background. The password key is removed, so any previously saved password is
                // deleted.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                UserDataManager.getInstance().userEmail = mEmail;
                UserDataManager.getInstance().userPassword = mPassword;
                editor.putString(token_pref, token);
                editor.putString(user_pref, mEmail);
                editor.remove(password_pref);
                editor.apply();

                // Fetching the messaging token is asynchronous and separate from the login result.
                // If it fails, the callback just returns and the login still completes below.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        final String token = task.getResult();

                        // The creation date is the device's current time, formatted as text with
                        // this pattern.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                        Date resultdate = new Date();
                        final String formattedDate = sdf.format(resultdate);

                        //---save devices to firestore cloud
                        final Map<String, Object> devices = new HashMap<>();
                        devices.put("device_token", token);
                        devices.put("app_language", AppDataManager.getInstance().appLanguage);
                        devices.put("county_id", AppDataManager.getInstance().appURLLanguage);
                        devices.put("creation_date", formattedDate);
                        devices.put("email", mEmail);

                        final FirebaseFirestore db = FirebaseFirestore.getInstance();
                        final CollectionReference collectionRef = db.collection("DevicesAndroidLogged");

                        // Create a query against the collection
                        collectionRef.whereEqualTo("device_token", token)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            if (task.getResult().isEmpty()) {
                                                // The write runs in a separate AsyncTask. The map is
                                                // final so the nested callbacks can capture it.
                                                new AddDeviceToFirestoreTask(devices).execute((Void) null);
                                            } else {
                                                Log.d(RestaurantScrollViewListener.TAG, "No such document");
                                            }
                                        } else {
                                            // A failed lookup is only logged, and the device is
                                            // not added in that case.
                                            Log.d(RestaurantScrollViewListener.TAG, "get failed with ", task.getException());
                                        }
                                    }
                                });
                    }
                });


                // The fragment may have been detached while the task ran, so getActivity() can be
                // null here. When it is not null, the host must implement the callback interface,
                // or this cast throws ClassCastException.
                if (getActivity() != null)
                    ((InterfaceLogInFragmentSendDataToActivity)getActivity()).logInWasClicked();
            }else{


                // Shows the incorrect-password message for any non-2xx profile response, including
                // server or network errors.
                if (getActivity() != null)
                    Utils.showDialogAlert(getActivity(), "Warning", getString(R.string.error_incorrect_password));
                // Undoes the values that doInBackground wrote to the singleton, so a failed login
                // leaves no token or credentials behind.
                UserDataManager.getInstance().token = null;
                UserDataManager.getInstance().userEmail = null;
                UserDataManager.getInstance().userPassword = null;
            }
        }



        @Override
        protected void onCancelled() {

        }
    }


    //----------------------------------------------------------------------------
    // Saving on BackEnd------------------------------------------------------------
    public class AddDeviceToFirestoreTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The field map is built in UserLoginTask's completion callback and passed in unchanged.
         */
        Map<String, Object> mDevices;

        public AddDeviceToFirestoreTask(Map<String, Object> devices) {
            mDevices = devices;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            CollectionReference devicesRef = db.collection("DevicesAndroidLogged");
            // add() only queues the write and returns a Task, so doInBackground returns true right
            // away, before the write finishes. The outcome is only logged, by the listeners: the
            // new document id on success, or the exception on failure.
            devicesRef.add(mDevices)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            Log.e("ID ", documentReference.getId());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("Error adding document", e.toString());
                        }
                    });

            return true;
        }
    }

}
