/*
 * Shows the cached profile from AppDataManager in editable fields, lets the user save changes to
 * the server or ask for the account to be deleted, and closes once a save finishes. Network calls
 * run in AsyncTask subclasses: doInBackground does the request off the main thread, and
 * onPostExecute updates views on it. GetAllCountriesListTask fills the shared
 * restaurantsCountryList and shows the country name for the stored id. The save handler reads the
 * same list to turn the typed country name back into an id. A save runs EditUserTask, then
 * UserGetCredentialTask, which reloads the profile into the singleton and finishes the activity.
 */
package com.gartavik.users.fragments.Profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class EditProfileActivity extends AppCompatActivity {
    TextView textViewEditProfileTitle;
    TextView textViewEditProfileName;
    TextView textViewEditProfileCountry;
    TextView textViewEditProfileEmail;
    TextView textViewEditProfilePhoneNo;
    EditText editTextEditProfileName;
    EditText editTextEditProfileCountry;
    EditText editTextEditProfileEmail;
    EditText editTextEditProfilePhoneNo;
    Button buttonSaveProfile;
    Button buttonDeleteProfile;
    Button buttonCancel;
    Button buttonBack;
    /**
     * Country list shared by the country task and the save handler. The task's constructor empties
     * it, and doInBackground replaces it with the fetched list. A save made before that fetch ends
     * finds no match and sends the fallback id.
     */
    List<CountryEntity> restaurantsCountryList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        textViewEditProfileTitle = findViewById(R.id.textViewEditProfileTitle);
        textViewEditProfileName = findViewById(R.id.textViewEditProfileName);
        textViewEditProfileCountry = findViewById(R.id.textViewEditProfileCountry);
        textViewEditProfileEmail = findViewById(R.id.textViewEditProfileEmail);
        textViewEditProfilePhoneNo = findViewById(R.id.textViewEditProfilePhoneNo);

        editTextEditProfileName = findViewById(R.id.editTextEditProfileName);
        editTextEditProfileCountry = findViewById(R.id.editTextEditProfileCountry);
        editTextEditProfileEmail = findViewById(R.id.editTextEditProfileEmail);
        editTextEditProfilePhoneNo = findViewById(R.id.editTextEditProfilePhoneNo);

        buttonSaveProfile = findViewById(R.id.buttonEditProfileSaveProfile);
        buttonDeleteProfile = findViewById(R.id.buttonEditProfileDeleteProfile);
        buttonCancel = findViewById(R.id.buttonEditProfileCancel);
        buttonBack = findViewById(R.id.buttonEditProfileBack);

        textViewEditProfileTitle.setText(getResources().getString(R.string.edit_profile_activity_title));
        textViewEditProfileName.setText(getResources().getString(R.string.edit_profile_activity_name));
        textViewEditProfileCountry.setText(getResources().getString(R.string.edit_profile_activity_country));
        textViewEditProfileEmail.setText(getResources().getString(R.string.edit_profile_activity_email_address));
        textViewEditProfilePhoneNo.setText(getResources().getString(R.string.edit_profile_activity_phone_no));

        buttonSaveProfile.setText(getResources().getString(R.string.edit_profile_activity_save_profile));
        buttonDeleteProfile.setText("DELETE PROFILE");
        buttonCancel.setText(getResources().getString(R.string.edit_profile_activity_cancel));
        buttonBack.setText(getResources().getString(R.string.button_back));

        // The name, email and phone fields are filled right away. The country field is filled
        // later, when the country fetch completes.
        setUserProfileInformation();

        buttonDeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request sends an empty parameter string. The button's context is used
                // for the toast and dialog that report the result.
                EditProfileActivity.DeleteUserTask mTask = new EditProfileActivity.DeleteUserTask("", buttonDeleteProfile.getContext());
                mTask.execute((Void) null);
            }
        });

        buttonSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String restPostData = "";
                // The body is form-encoded: each later pair is appended with a leading '&'. Typed
                // values go through Uri.encode, so a space, '&' or '=' in them cannot split a
                // pair. The id is appended without encoding.
                restPostData = "User[id]=" + AppDataManager.getInstance().myProfileEntity.id;
                String firstName = "";
                String lastName = "";
                // The name is split at its last space, so everything before it becomes the first
                // name. For example, "Ann Marie Lee" gives first "Ann Marie" and last "Lee". A name
                // with no space is all first name. An empty field sends both parts empty.
                if(!editTextEditProfileName.getText().toString().equals("")) {
                    String nameAndSurname = editTextEditProfileName.getText().toString();
                    // Appending a space guarantees that lastIndexOf finds one. Without it
                    // lastIndexOf returns -1, and substring(0, -1) would throw.
                    if(!nameAndSurname.contains(" ")) nameAndSurname += " ";
                    firstName =nameAndSurname.substring(0, nameAndSurname.lastIndexOf(" "));
                    lastName = nameAndSurname.substring(nameAndSurname.lastIndexOf(" ") + 1);
                }
                restPostData +="&User[first_name]=" + Uri.encode(firstName);
                restPostData +="&User[last_name]=" + Uri.encode(lastName);

                String countrySymbol = "";
                // The match ignores case and takes the first hit. For example, typing "denmark"
                // matches an entry named "Denmark", and that entry's id is sent.
                if (restaurantsCountryList.size() > 0) {
                    for (CountryEntity currentCountry : restaurantsCountryList) {
                        if (currentCountry.name.toLowerCase().equals(editTextEditProfileCountry.getText().toString().toLowerCase())) {
                            countrySymbol = String.valueOf(currentCountry.id);
                            break;
                        }
                    }
                }
                // If the text matches no country, or the list is still empty, the fixed id 170 is
                // sent.
                if(countrySymbol.equals("")) restPostData +="&User[country_id]=" + 170;
                else restPostData +="&User[country_id]=" + countrySymbol;

                restPostData +="&User[email]=" +Uri.encode(editTextEditProfileEmail.getText().toString());
                restPostData +="&User[phone]=" +Uri.encode(editTextEditProfilePhoneNo.getText().toString());

                // The edit task posts the body and then starts the profile reload, which closes
                // this screen.
                EditUserTask mTask = new EditUserTask(restPostData);
                mTask.execute((Void) null);
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything, so the cached profile stays as it was.
                finish();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the fields from the singleton's profile. That profile must be non-null, because its
     * fields are read without a check.
     */
    public void setUserProfileInformation()
    {
        MyProfileEntity myProfileEntity =  AppDataManager.getInstance().myProfileEntity;

        // The name is shown as first and last joined by one space, which is the form the save
        // handler splits on its last space. A missing part shows as empty.
        if(myProfileEntity.first_name==null && myProfileEntity.last_name==null) editTextEditProfileName.setText("");
        else editTextEditProfileName.setText(Objects.toString(myProfileEntity.first_name, "") + " " + Objects.toString(myProfileEntity.last_name, ""));
        // country_id is held as a string. It is parsed to an int only when compared against the
        // fetched list.
        if(myProfileEntity.country_id!=null)
        {
            GetAllCountriesListTask mTask = new GetAllCountriesListTask(myProfileEntity.country_id);
            mTask.execute((Void) null);
        }
        else editTextEditProfileCountry.setText("");

        if(myProfileEntity.email!=null) editTextEditProfileEmail.setText(myProfileEntity.email);
        else editTextEditProfileEmail.setText("");
        if(myProfileEntity.phone!=null) editTextEditProfilePhoneNo.setText(myProfileEntity.phone);
        else editTextEditProfilePhoneNo.setText("");

    }

    public class GetAllCountriesListTask extends AsyncTask<Void, Void, Boolean> {
        String myCountryID;
        /**
         * Replaces the activity's shared list, not a list of its own. Saves made while the fetch
         * runs therefore see an empty list.
         */
        GetAllCountriesListTask(String myCountryID){ restaurantsCountryList = new ArrayList<>();
            this.myCountryID = myCountryID;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params)
        {
            JSONfunctions nfunctions = new JSONfunctions();
            // The URL is apiURL, then appURLLanguage, then "/", then appLanguage, then the
            // endpoint path. The countries are extracted from this GET response's JSON.
            RequestEntity jsonRequest =  nfunctions.getJsonHttps(AppDataManager.getInstance().apiURL+AppDataManager.getInstance().appURLLanguage+"/"+AppDataManager.getInstance().appLanguage+"/users/register.json", "", "GET");
            restaurantsCountryList =  nfunctions.ExtractCountiesFromJson(jsonRequest.jsonObject);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread after the fetch. It shows the name of the first country
            // whose id equals the parsed myCountryID. If none matches, the field keeps its current
            // text. The success flag is not read.
            if (restaurantsCountryList.size() > 0)
            {
                for(CountryEntity currentCountry : restaurantsCountryList)
                {
                    if(currentCountry.id == Integer.parseInt(myCountryID))
                    {
                        editTextEditProfileCountry.setText(currentCountry.name);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Posts the prepared body to the edit endpoint. The response is not read, and doInBackground
     * always returns true.
     */
    public class EditUserTask extends AsyncTask<Void, Void, Boolean> {
        private String myParams;
        EditUserTask(String params)
        {
            myParams = params;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions nfunctions = new JSONfunctions();
            nfunctions.getJsonHttpsWithNoDataSeparator(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/users/editProfile.json", myParams, "POST");
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
           // The reload starts whatever the edit request returned, so the screen always closes
           // after a save.
           EditProfileActivity.UserGetCredentialTask mTask = new EditProfileActivity.UserGetCredentialTask();
            mTask.execute((Void) null);
        }
        @Override

        protected void onCancelled() {

        }
    }

    /**
     * Fetches the current profile from the server and stores it back into the singleton. A
     * non-cancelable spinner covers the screen from onPreExecute until onPostExecute.
     */
    public class UserGetCredentialTask extends AsyncTask<Void, Void, Boolean> {
        MyProfileEntity myProfileEntity;
        ProgressDialog progress;

        UserGetCredentialTask()
        {
            // The dialog is built in the constructor, which the save flow calls from onPostExecute
            // on the main thread.
            progress = new ProgressDialog(EditProfileActivity.this, R.style.progressTheme);
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions nfunctions = new JSONfunctions();
            // A POST with an empty body to the view endpoint. Its JSON is parsed into a new
            // profile entity.
            RequestEntity jsonRequest =  nfunctions.getJsonHttps(AppDataManager.getInstance().apiURL+AppDataManager.getInstance().appURLLanguage+"/"+AppDataManager.getInstance().appLanguage+"/users/view.json", "", "POST");
            myProfileEntity = nfunctions.ExtractMyProfileEntityFromJson(jsonRequest.jsonObject);
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {
            progress.dismiss();
            // Replaces the cached profile, then copies name, phone and email into the booking
            // entity. This gives new bookings the edited details. ProfileFragment rereads the
            // singleton in onResume, so it shows the new values after this activity finishes.
            AppDataManager.getInstance().myProfileEntity = myProfileEntity;
            AppDataManager.getInstance().createNewBookingEntity.customer_first_name = myProfileEntity.first_name;
            AppDataManager.getInstance().createNewBookingEntity.customer_last_name = myProfileEntity.last_name;
            AppDataManager.getInstance().createNewBookingEntity.customer_phone_number = myProfileEntity.phone;
            AppDataManager.getInstance().createNewBookingEntity.customer_email = myProfileEntity.email;
            finish();
        }
    }

    /**
     * Sends the delete request and reports the outcome. requestEntity is a field so that
     * onPostExecute can read the response that doInBackground got.
     */
    public class DeleteUserTask extends AsyncTask<Void, Void, Boolean> {
        private String myParams;
        public RequestEntity requestEntity;
        private Context mContext;

        DeleteUserTask(String params, Context context)
        {
            myParams = params;
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions nfunctions = new JSONfunctions();

            // Uses the authenticating request variant, posting the empty parameter string.
            requestEntity = nfunctions.getJsonHttpsWithAutentifcation(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/users/delete_profile.json", myParams, "POST");
            // The request returns null when the server answers other than 200.
            if(requestEntity != null) Log.d("Delete user",requestEntity.content);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Only status 200 shows the server's content, both as a toast and as a dialog. Any
            // other status, or none, shows a fixed error message instead.
            if(requestEntity != null && requestEntity.status == 200)
            {
                Toast.makeText(mContext, requestEntity.content, Toast.LENGTH_LONG).show();

                // The dialog repeats the server's message. Its OK button only cancels the dialog,
                // so the activity stays open.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("Information");
                alertDialog.setMessage(requestEntity.content);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); } });
                alertDialog.show();
            }
            else
            {
                Toast.makeText(mContext, "There was an error", Toast.LENGTH_LONG).show();
            }
        }
        @Override

        protected void onCancelled() {

        }
    }
}
