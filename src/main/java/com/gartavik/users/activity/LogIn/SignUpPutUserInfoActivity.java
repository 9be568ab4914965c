/*
 * Collects the personal details for a sign-up step, copies them into the shared new-user entity
 * held by AppDataManager, and then opens the password step. On creation it fills the labels from
 * string resources and starts a background task that fetches the country list from the register
 * endpoint. When the task finishes, the list gets an empty placeholder at the front, is stored on
 * AppDataManager and feeds the country spinner. Choosing a country fills the phone prefix field
 * and sets the entity's country id. The Next button checks the required fields in order before
 * moving on.
 */
package com.gartavik.users.activity.LogIn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class SignUpPutUserInfoActivity extends AppCompatActivity {
    TextView textViewTitle;
    TextView textViewInformation;
    TextView textFirstName;
    TextView textLastName;
    TextView textPhonePrefix;
    TextView textPhone;
    TextView textZipCode;
    TextView textCountry;
    EditText editTextFirstName;
    EditText editTextLastName;
    EditText editTextPhone;
    EditText editTextZipCode;
    EditText editTextCountryPrefix;
    Spinner spinnerCountry;
    Button buttonNext;
    Button buttonBack;
    /**
     * Countries in spinner order, so a spinner position indexes this list directly; index 0 is the
     * placeholder once loading finishes. The task's constructor replaces it, and its background
     * result replaces it again.
     */
    List<CountryEntity> restaurantsCountryList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up_put_user_info);

        textViewTitle = findViewById(R.id.userSignUpPutUserInfoStepNoTitle);
        textViewInformation = findViewById(R.id.userSignUpPutUserInfoInformation);
        textFirstName = findViewById(R.id.textViewSignUpPutUserInfoFirstName);
        textLastName = findViewById(R.id.textViewSignPutUserInfoLastName);
        textPhonePrefix = findViewById(R.id.textViewSignUpPutUserInfoPhonePrefix);
        textPhone = findViewById(R.id.textViewSignUpPutUserInfoPhonePhone);
        textZipCode = findViewById(R.id.textViewSignUpPutUserInfoZipCode);
        textCountry = findViewById(R.id.textViewSignUpPutUserInfoCountry);
        editTextFirstName = findViewById(R.id.editTextSignPutUserInfoFirstName);
        editTextLastName = findViewById(R.id.editTextSignPutUserInfoLastName);
        editTextPhone = findViewById(R.id.editTextSignPutUserInfoPhone);
        editTextZipCode = findViewById(R.id.editTextSignUpPutUserInfoZipCode);
        editTextCountryPrefix = findViewById(R.id.editTextSignUpPutUserInfoPhonePrefix);
        spinnerCountry = findViewById(R.id.spinnerSignUpPutUserInfoCountry);
        buttonNext = findViewById(R.id.sign_up_button_put_user_info_next);
        buttonBack = findViewById(R.id.buttonSignUpPutUserInfoActivityBack);

        // The country load only starts here and finishes later, so the spinner has no adapter and
        // shows nothing until onPostExecute runs.
        setTranslations();
        setSpinnerCountry();

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in screen order and stop at the first empty field. Each value that
                // passes is written to the shared entity before the next check, so a later failure
                // still leaves the earlier fields saved.
                if (editTextFirstName.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.enterFname));
                    return;
                }
                AppDataManager.getInstance().createNewUserEntity.first_name = editTextFirstName.getText().toString();

                if (editTextLastName.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.enterLname));
                    return;
                }
                AppDataManager.getInstance().createNewUserEntity.last_name = editTextLastName.getText().toString();

                if (editTextPhone.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.enterPhone));
                    return;
                }
                AppDataManager.getInstance().createNewUserEntity.phone = editTextPhone.getText().toString();

                // The prefix gets its own check because choosing the placeholder country clears
                // it.
                if (editTextCountryPrefix.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.enterPrefix));
                    return;
                }
                AppDataManager.getInstance().createNewUserEntity.phonePrefix = editTextCountryPrefix.getText().toString();

                // The zip code is optional and is stored even when empty. The country is not
                // checked here, so country_id may still be -1.
                AppDataManager.getInstance().createNewUserEntity.zip_code = editTextZipCode.getText().toString();


                Intent intent = new Intent(SignUpPutUserInfoActivity.this, SignUpEnterPasswordActivity.class);
                startActivity(intent);
            }
        });

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into the list because the adapter was built from it in
                // the same order. Example: an entry with phone 45 puts "+45" in the prefix field.
                CountryEntity restaurantsCountryEntity = restaurantsCountryList.get(i);

                if (restaurantsCountryEntity.id != -1) {
                    editTextCountryPrefix.setText("+" + restaurantsCountryEntity.phone);
                    AppDataManager.getInstance().createNewUserEntity.country_id = restaurantsCountryEntity.id;
                } else {
                    editTextCountryPrefix.setText("");
                    AppDataManager.getInstance().createNewUserEntity.country_id = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shows a dialog with a single button; OK only closes it, which leaves the user on the form to
     * fill in the field.
     */
    public void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(SignUpPutUserInfoActivity.this).create();
        alertDialog.setTitle("Information");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Starts the asynchronous country load; the result reaches the spinner only through the task's
     * onPostExecute.
     */
    public void setSpinnerCountry() {
        GetAllCountriesListTask countriesListTask = new GetAllCountriesListTask();
        countriesListTask.execute((Void) null);
    }

    public class GetAllCountriesListTask extends AsyncTask<Void, Void, Boolean> {


        /**
         * Each new task resets the activity's list field to an empty list, which drops any earlier
         * load.
         */
        GetAllCountriesListTask() {
            restaurantsCountryList = new ArrayList<>();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            JSONfunctions jsonFunctions = new JSONfunctions();

            // The URL joins the API base, the country code, a slash, the app language and the
            // register path. For example, with "dk" and "en-US" it ends in
            // "dk/en-US/users/register.json". The extracted countries replace the empty list built
            // in the constructor.
            RequestEntity requestEntity = jsonFunctions.getJsonHttps(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/users/register.json", "", "GET");

            restaurantsCountryList = jsonFunctions.ExtractCountiesFromJson(requestEntity.jsonObject);

            // Returns true whatever the response held; onPostExecute never reads the flag.
            return true;

        }


        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread. AppDataManager receives this same list object, so the
            // placeholder inserted next also appears there, and anyone reading
            // AppDataManager.restaurantsCountryList sees it at index 0.
            AppDataManager.getInstance().restaurantsCountryList = restaurantsCountryList;

            // Empty placeholder entry shown first in the spinner
            final CountryEntity restaurantsCountryEntity = new CountryEntity();
            restaurantsCountryEntity.name = "";
            restaurantsCountryEntity.id = -1;
            restaurantsCountryList.add(0, restaurantsCountryEntity);

            if (restaurantsCountryList.size() > 0) {
                final List<String> spinnerArray = new ArrayList<>();

                // Spinner labels are the country names in list order, which keeps spinner
                // positions aligned with restaurantsCountryList.
                for (int i = 0; i < restaurantsCountryList.size(); i++) {
                    spinnerArray.add(restaurantsCountryList.get(i).name);
                }

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(SignUpPutUserInfoActivity.this, R.layout.spinner_item_countries, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCountry.setAdapter(spinnerArrayAdapter);
            }
        }
    }

    public void setTranslations() {
        // Title part up to ":" is blue, the rest goes on a new line in black
        String lineHeaderTitle = getResources().getString(R.string.sign_up_information_title);
        // The colon stays with the first part. Example: "Step 2: Details" splits into "Step 2:"
        // and " Details". With no colon, indexOf gives -1, so the first part is empty and all of
        // the text lands in the second.
        String title = lineHeaderTitle.substring(0, lineHeaderTitle.indexOf(":") + 1);
        String subtitle = lineHeaderTitle.substring(lineHeaderTitle.indexOf(":") + 1);
        Spannable spn1 = new SpannableString(title);
        int color = getResources().getColor(R.color.calendar_blue);
        spn1.setSpan(new ForegroundColorSpan(color), 0, spn1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTitle.setText(spn1);
        Spannable spn2 = new SpannableString("\n" + subtitle);
        spn2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTitle.append(spn2);
        textViewInformation.setText(getResources().getString(R.string.sign_up_information_info));
        textFirstName.setText(getResources().getString(R.string.first_name_textfield));
        textLastName.setText(getResources().getString(R.string.last_name_textfield));
        textPhonePrefix.setText(getResources().getString(R.string.universal_prefix));
        textPhone.setText(getResources().getString(R.string.phone_textfield));
        textZipCode.setText(getResources().getString(R.string.zip_code_textfield));
        textCountry.setText(getResources().getString(R.string.country_label));
        buttonNext.setText(getResources().getString(R.string.universal_next));
        buttonBack.setText(getResources().getString(R.string.button_back));
    }
}
