/*
 * Runs the app's start screen. It restores the saved language, country and login data from the
 * MyPrefs store, then fetches the countries that have active restaurants; when a language and
 * country were chosen on an earlier run, it goes straight to MainActivity. On a first run it shows
 * a language spinner, a country spinner and a continue button, and continuing saves both choices,
 * asks for runtime permissions and opens MainActivity once the permission answer arrives. A saved
 * token, or a saved email and password, also starts a background fetch of the user's profile,
 * which fills the shared booking entity. The choices travel through the AppDataManager and
 * UserDataManager singletons, whose language and country values form the API URL segments.
 */
package com.gartavik.users.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.LocaleHelper;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.CustomTapableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private boolean isUserInteracting = false;

    CustomTapableImageView imageViewSplashLogo;
    Spinner spinnerSplashLanguageSelect;
    Spinner spinnerSplashSelectCountry;
    Button buttonSplashContinue;

    /**
     * Name of the private preferences store. The four keys below hold the chosen language tag
     * (such as "en-US"), the lowercased country code and the two spinner positions; a missing
     * position reads back as -1, meaning no choice has been saved yet.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String lang_pref = "lang_pref";
    public static final String country_pref = "country_pref";
    public static final String lang_position = "lang_position";
    public static final String country_position = "country_position";
    /**
     * Assigned only in GetCountryListTask.onPostExecute after a successful response. The continue
     * button becomes visible only in that same branch, so the click handler and
     * setProfileViewLanguage run after it is set.
     */
    SharedPreferences sharedpreferences;

    int spinnerCountryPosition;
    int spinnerLanguagePosition;

    /**
     * Replaced by GetCountryListTask with the server's list. The country spinner is built from it
     * in the same order, so a spinner position indexes straight into this list in onItemSelected.
     */
    List<CountryEntity> restaurantsCountryList = new ArrayList<>();

    ArrayAdapter<String> adapterLanguage;
    List<String> languageNameList;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the "Window" extra that a notification intent may carry, in the form
     * index##eventId##country. For "3##42##dk" the first parse gives WindowIndex 3, the remainder
     * "42##dk" gives eventID 42, and what is left, "dk", becomes urlCountry. An intent without
     * extras or without that key leaves the shared item unchanged.
     */
    void initPushNotifications() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            String typeindex = bundle.getString("Window");
            if (typeindex != null) {
                AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex = Integer.parseInt(typeindex.substring(0, typeindex.indexOf("##")));
                typeindex.indexOf("##");
                typeindex = typeindex.substring(typeindex.indexOf("##") + 2, typeindex.length()); // skip past the "##" separator

                int index = typeindex.indexOf("##");
                AppDataManager.getInstance().pushNotificationMessageItem.eventID = Integer.parseInt(typeindex.substring(0, index));
                typeindex = typeindex.substring(typeindex.indexOf("##") + 2, typeindex.length());
                AppDataManager.getInstance().pushNotificationMessageItem.urlCountry = typeindex.substring(0, typeindex.length());
            }
        }

    }

    /**
     * Android 13 and later also ask for POST_NOTIFICATIONS, which is a runtime permission only
     * from that level. Both branches use request code 1, which onRequestPermissionsResult checks
     * before moving on.
     */
    public void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    private ActivityResultLauncher<String> requestNotificationPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both calls run before setContentView, so the restored locale is already applied to the
        // resources when the layout and its strings are inflated.
        initPushNotifications();
        readTokenAndLocaleSettings();

        setContentView(R.layout.activity_splash);

        imageViewSplashLogo = findViewById(R.id.imageViewSplashLogo);
        spinnerSplashLanguageSelect = findViewById(R.id.spinnerSplashSelectLanguage);
        spinnerSplashSelectCountry = findViewById(R.id.spinnerSplashSelectCountry);
        buttonSplashContinue = findViewById(R.id.buttonSplashContinue);

        //version info
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        int verCode = pInfo.versionCode;

        // Stored as the name plus the code in brackets; for example, versionName "2.1" and
        // versionCode 57 give "2.1 (57)".
        AppDataManager.getInstance().versionNo = version + " (" + String.valueOf(verCode) + ")";


        // The choice controls stay hidden until GetCountryListTask finds no saved positions, so on
        // a returning launch they are never shown.
        spinnerSplashLanguageSelect.setVisibility(View.INVISIBLE);
        spinnerSplashSelectCountry.setVisibility(View.INVISIBLE);
        buttonSplashContinue.setVisibility(View.INVISIBLE);

        //set onclickbutton listeners
        buttonSplashContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //language spinner
                int spinLangPosition = spinnerSplashLanguageSelect.getSelectedItemPosition();
                switch (spinLangPosition) {
                    case 0:
                        setProfileViewLanguage("da", spinLangPosition);
                        break;

                    case 1:
                        setProfileViewLanguage("en", spinLangPosition);
                        break;

                    case 2:
                        setProfileViewLanguage("no", spinLangPosition);
                        break;

                    case 3:
                        setProfileViewLanguage("fi", spinLangPosition);
                        break;

                    case 4:
                        setProfileViewLanguage("et", spinLangPosition);
                        break;

                    case 5:
                        setProfileViewLanguage("ro", spinLangPosition);
                        break;

                    case 6:
                        setProfileViewLanguage("hu", spinLangPosition);
                        break;

                }

                int spinCountryPosition = spinnerSplashSelectCountry.getSelectedItemPosition();
                // country_pref receives the code set by the country spinner listener, not the
                // display name, so readTokenAndLocaleSettings can reuse it as the URL segment on
                // the next launch.
                SharedPreferences.Editor editor2 = sharedpreferences.edit();
                editor2.putInt(country_position, spinCountryPosition);
                editor2.putString(country_pref, AppDataManager.getInstance().appURLLanguage);
                editor2.apply();

                // MainActivity is opened from onRequestPermissionsResult, so navigation waits
                // until the user answers the permission dialog.
                requestPermissions(SplashActivity.this);

            }
        });


        spinnerSplashSelectCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // A code that is null, empty or the literal text "null" falls back to "dk"; any
                // other code is lowercased, so "FI" becomes "fi".
                CountryEntity countryEntity = restaurantsCountryList.get(position);

                if (countryEntity.country_code != null && !countryEntity.country_code.equals("") && !countryEntity.country_code.equals("null"))
                    AppDataManager.getInstance().appURLLanguage = countryEntity.country_code.toLowerCase();
                else
                    AppDataManager.getInstance().appURLLanguage = "dk";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", permission + " granted");
                } else {
                    Log.d("Permissions", permission + " denied");
                }
            }
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Opens the system details screen for this app's package; the new-task flag lets the settings
     * screen run in its own task.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Applies the chosen short code to the locale through LocaleHelper and the base context
     * resources, maps it to the tag the API uses (for example "fi" to "fi-FI"), and saves both the
     * tag and the spinner position. Only the seven listed codes are mapped, and any other leaves
     * the tag null. readTokenAndLocaleSettings performs the reverse mapping on the next launch.
     */
    public void setProfileViewLanguage(String languageCode, int position) {

        LocaleHelper.setLocale(SplashActivity.this, languageCode).getResources();

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        String returnLanguageCode = null;

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        switch (languageCode) {
            case "da":
                returnLanguageCode = "da-DK";
                break;
            case "en":
                returnLanguageCode = "en-US";
                break;
            case "fi":
                returnLanguageCode = "fi-FI";
                break;
            case "et":
                returnLanguageCode = "et-EE";
                break;
            case "ro":
                returnLanguageCode = "ro-RO";
                break;
            case "hu":
                returnLanguageCode = "hu-HU";
                break;
            case "no":
                returnLanguageCode = "no-NO";
                break;

        }

        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The tag goes to both singletons, so the URL-building code reads the same value as the
        // saved preference.
        UserDataManager.getInstance().language = returnLanguageCode;
        editor.putInt(lang_position, position);
        editor.putString(lang_pref, returnLanguageCode);
        AppDataManager.getInstance().appLanguage = returnLanguageCode;

        editor.apply();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Restores session and locale from MyPrefs. A missing country becomes "dk" and a missing
     * language becomes "en-US"; the language tag is then reduced to its short code (for example
     * "ro-RO" to "ro") to build the default Locale. A saved token, or a saved email and password
     * pair, starts UserGetCredentialTask; otherwise the stored user credentials are cleared.
     * GetCountryListTask starts in every case.
     */
    public void readTokenAndLocaleSettings() {

        SharedPreferences SP = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        String token = SP.getString("token_pref", null);
        String emailString = SP.getString("user_pref", null);
        String passwordString = SP.getString("password_pref", null);

        String returnLanguageCode = null;

        String langString = SP.getString("lang_pref", null);
        String countryString = SP.getString("country_pref", null);

        if (countryString == null)
            AppDataManager.getInstance().appURLLanguage = "dk";
        else
            AppDataManager.getInstance().appURLLanguage = countryString.toLowerCase();

        if (langString == null)
            langString = "en-US";

        switch (langString) {
            case "da-DK":
                returnLanguageCode = "da";
                break;
            case "en-US":
                returnLanguageCode = "en";
                break;
            case "fi-FI":
                returnLanguageCode = "fi";
                break;
            case "et-EE":
                returnLanguageCode = "et";
                break;
            case "ro-RO":
                returnLanguageCode = "ro";
                break;
            case "hu-HU":
                returnLanguageCode = "hu";
                break;
            case "no-NO":
                returnLanguageCode = "no";
                break;

        }

        // The full tag is kept for URLs, while only the short code is used for the Locale below.
        AppDataManager.getInstance().appLanguage = langString;

        Locale locale = new Locale(returnLanguageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        UserDataManager.getInstance().token = token;

        getResources().getString(R.string.action_settings);

        if ((emailString != null && passwordString != null) || (token != null)) {

            UserDataManager.getInstance().userEmail = emailString;
            UserDataManager.getInstance().userPassword = passwordString;

            new UserGetCredentialTask().execute((Void) null);
        } else {
            UserDataManager.getInstance().userEmail = null;
            UserDataManager.getInstance().userPassword = null;
        }

        new GetCountryListTask().execute((Void) null);

    }

    /**
     * Fetches the signed-in user's profile and copies the name, phone and email into the customer
     * fields of the shared createNewBookingEntity. The progress dialog is built in the constructor
     * on the UI thread and cannot be cancelled, so it covers the screen while the request runs.
     */
    public class UserGetCredentialTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog progress;
        MyProfileEntity myProfileEntity;

        UserGetCredentialTask() {

            this.progress = new ProgressDialog(SplashActivity.this, R.style.progressTheme);
            this.progress.setCancelable(false);
            this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (!SplashActivity.this.isFinishing() && this.progress != null) {
                this.progress.show();
            }
        }

        @Override
        protected Boolean doInBackground(final Void... voids) {

            JSONfunctions jsonfunctions = new JSONfunctions();

            // Falls back to "en-US" so the URL below gets a language segment even when none was
            // restored.
            if (AppDataManager.getInstance().appLanguage == null)
                AppDataManager.getInstance().appLanguage = "en-US";



            // The URL is apiURL, then the country, then the language; for example, country "dk"
            // and language "en-US" give apiURL + "dk/en-US/users/view.json".
            RequestEntity requestEntity = jsonfunctions.getJsonHttps(AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage +
                    "/" + AppDataManager.getInstance().appLanguage +
                    "/users/view.json", "", "GET");
            myProfileEntity = jsonfunctions.ExtractMyProfileEntityFromJson(requestEntity.jsonObject);

            AppDataManager.getInstance().myProfileEntity = myProfileEntity;

            AppDataManager.getInstance().createNewBookingEntity.customer_first_name = myProfileEntity.first_name;
            AppDataManager.getInstance().createNewBookingEntity.customer_last_name = myProfileEntity.last_name;
            AppDataManager.getInstance().createNewBookingEntity.customer_phone_number = myProfileEntity.phone;
            AppDataManager.getInstance().createNewBookingEntity.customer_email = myProfileEntity.email;

            // The result is always true, and onPostExecute only dismisses the dialog without
            // reading it.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // The dialog is dismissed only while the activity is not finishing and the dialog is
            // showing, so no dismissal is attempted on a closing activity.
            if (!SplashActivity.this.isFinishing() && this.progress != null && this.progress.isShowing()) {
                this.progress.dismiss();
            }

        }
    }

    /**
     * Loads the countries that have active restaurants and, on success, chooses between going
     * straight to MainActivity and showing the first-run choice controls.
     */
    public class GetCountryListTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog progress;
        RequestEntity requestEntity;

        GetCountryListTask() {

            this.progress = new ProgressDialog(SplashActivity.this, R.style.progressTheme);
            this.progress.setCancelable(false);
            this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (!SplashActivity.this.isFinishing() && this.progress != null) {
                this.progress.show();
            }
        }

        @Override
        protected Boolean doInBackground(final Void... voids) {

            JSONfunctions jsonfunctions = new JSONfunctions();

            // The country segment here is fixed to "dk" instead of the saved country, while the
            // language segment follows appLanguage.
            requestEntity = jsonfunctions.getJsonHttps(AppDataManager.getInstance().apiURL + "dk/" + AppDataManager.getInstance().appLanguage + "/countries/get_countries_with_active_restaurants.json", "", "GET");

            // Runs on the background thread and replaces the activity's list before onPostExecute
            // reads it on the UI thread.
            restaurantsCountryList = jsonfunctions.ExtractCountiesFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (!SplashActivity.this.isFinishing() && this.progress != null && this.progress.isShowing()) {
                this.progress.dismiss();
            }

            // Only status 200 or 201 counts as success; any other status shows a toast and leaves
            // the choice controls hidden.
            if (requestEntity.status == 200 || requestEntity.status == 201) {

                AppDataManager.getInstance().restaurantsCountryList = restaurantsCountryList;

                sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

                spinnerLanguagePosition = sharedpreferences.getInt(lang_position, -1);
                spinnerCountryPosition = sharedpreferences.getInt(country_position, -1);

                // The returning-user path needs both positions saved; -1 for either one means the
                // first-run choices were never completed.
                if (spinnerLanguagePosition != -1 && spinnerCountryPosition != -1) {

                    spinnerSplashLanguageSelect.setVisibility(View.INVISIBLE);
                    spinnerSplashSelectCountry.setVisibility(View.INVISIBLE);
                    buttonSplashContinue.setVisibility(View.INVISIBLE);

                    // No permission request happens on this path; MainActivity opens as soon as
                    // the country list arrives.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);

                } else {

                    spinnerSplashLanguageSelect.setVisibility(View.VISIBLE);
                    spinnerSplashSelectCountry.setVisibility(View.VISIBLE);
                    buttonSplashContinue.setVisibility(View.VISIBLE);

                    languageNameList = new ArrayList<String>();

                    // This order fixes the spinner positions that the continue handler maps to
                    // language codes.
                    languageNameList.add(getResources().getString(R.string.da_language));
                    languageNameList.add(getResources().getString(R.string.en_language));
                    languageNameList.add(getResources().getString(R.string.no_language));
                    languageNameList.add(getResources().getString(R.string.fi_language));
                    languageNameList.add(getResources().getString(R.string.et_language));
                    languageNameList.add(getResources().getString(R.string.ro_language));
                    languageNameList.add(getResources().getString(R.string.hu_language));

                    adapterLanguage = new ArrayAdapter<String>(SplashActivity.this, android.R.layout.simple_list_item_1, languageNameList);

                    adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerSplashLanguageSelect.setAdapter(adapterLanguage);

                    if (restaurantsCountryList.size() > 0) {

                        List<String> countryCodeSpinnerArray = new ArrayList<String>();

                        // Names are added in list order, so spinner position i shows entry i of
                        // restaurantsCountryList, which the country listener relies on.
                        for (int i = 0; i < restaurantsCountryList.size(); i++) {

                            countryCodeSpinnerArray.add(restaurantsCountryList.get(i).name);
                        }

                        // Application of the Array to the Spinner
                        ArrayAdapter<String> spinnerCountryCodeArrayAdapter = new ArrayAdapter<String>(SplashActivity.this, android.R.layout.simple_list_item_1, countryCodeSpinnerArray);

                        spinnerCountryCodeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinnerSplashSelectCountry.setAdapter(spinnerCountryCodeArrayAdapter);
                    }
                }
            } else {
                Toast toastInfo = Toast.makeText(SplashActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toastInfo.setGravity(Gravity.CENTER, 0, 0);
                toastInfo.show();
            }

        }
    }

}
