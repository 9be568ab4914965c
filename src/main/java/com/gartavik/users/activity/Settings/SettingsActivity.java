/*
 * Shows the settings screen: the app version, a log-in or log-out button, a language spinner and a
 * country spinner. Choices are saved in the "MyPrefs" shared preferences and copied into the
 * AppDataManager and UserDataManager singletons. The language listener sets AppDataManager's
 * language code and calls setProfileViewLanguage, which switches the default locale, saves the
 * choice and relabels the screen in place. The country spinner is built from the country list
 * already held by AppDataManager and sets the country code used in API URLs. Leaving by Back, or
 * after logging out, sets isResumingFromSettingsActivity on AppDataManager.
 */
package com.gartavik.users.activity.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.activity.LogIn.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {
    TextView textViewProfileTitleYourProfile;
    TextView textSettingsTitle;
    TextView textLanguage;
    Spinner spinnerLanguageSelect;
    Spinner spinnerCountrySelect;
    Button buttonLogInOut;
    Button buttonBack;
    String token;
    /**
     * True while the user counts as logged in; it decides which branch the log-in/out button
     * takes.
     */
    boolean logOut;
    SharedPreferences sharedpreferences;
    /**
     * These are public so other classes can use the same preference file and keys. lang_position
     * holds the spinner index and lang_pref holds the server language code.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String token_pref = "token_pref";
    public static final String lang_pref = "lang_pref";
    public static final String lang_position = "lang_position";
    /**
     * The saved language index, which defaults to 1 (English in the list order below) when nothing
     * has been stored.
     */
    int spinnerLanguagePosition;
    /**
     * Language names in the fixed order da, en, no, fi, et, ro, hu. The switch in the spinner
     * listener and the refill in setProfileViewLanguage both depend on this order by index.
     */
    List<String> languageNameList;
    ArrayAdapter<String> adapterLanguage;
    TextView appVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        textViewProfileTitleYourProfile = findViewById(R.id.textViewProfileFragmentYourProfileTitle);
        textSettingsTitle = findViewById(R.id.textViewSettingsFragmentTitle);
        textLanguage = findViewById(R.id.textViewSettingsFragmentLaguage);
        spinnerLanguageSelect = findViewById(R.id.spinnerSettingsFragmentLanguage);
        spinnerCountrySelect = findViewById(R.id.spinnerSettingsFragmentCountry);
        buttonLogInOut = findViewById(R.id.buttonSettingsFragmentLogOut);
        buttonBack = findViewById(R.id.buttonSettingsActivityBack);
        appVersion = findViewById(R.id.textViewSettingsFragmentAppVersion);

        textSettingsTitle.setText(getResources().getString(R.string.settings));
        textLanguage.setText(getResources().getString(R.string.language));
        buttonBack.setText(getResources().getString(R.string.button_back));

        PackageInfo packageInfo = null;
        try {
            // The label reads "App version 1.4(14)" for versionName 1.4 and versionCode 14. If the
            // package lookup fails, the label keeps its layout text.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersionName = packageInfo.versionName;
            int currentVersionCode = packageInfo.versionCode;
            appVersion.setText("App version " + currentVersionName + "(" + currentVersionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The launching intent must carry extras that include this string key, because
        // requireNonNull throws when there are no extras. Only the exact value "true" hides the
        // button.
        String disableLogInButton = Objects.requireNonNull(getIntent().getExtras()).getString("disableLogInButton");
        if (disableLogInButton.equals("true")) {
            buttonLogInOut.setVisibility(View.GONE);
        } else {
            buttonLogInOut.setVisibility(View.VISIBLE);
        }

        // Logged in means both stored credentials are present or a token exists.
        // setProfileViewLanguage repeats the same test when it refreshes the label.
        if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token != null) {
            buttonLogInOut.setText(getResources().getString(R.string.logout));
            logOut = true;
        } else {
            buttonLogInOut.setText(getResources().getString(R.string.login));
            logOut = false;
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        spinnerLanguagePosition = sharedpreferences.getInt(lang_position, 1);
        languageNameList = new ArrayList<>();
        languageNameList.add(getResources().getString(R.string.da_language));
        languageNameList.add(getResources().getString(R.string.en_language));
        languageNameList.add(getResources().getString(R.string.no_language));
        languageNameList.add(getResources().getString(R.string.fi_language));
        languageNameList.add(getResources().getString(R.string.et_language));
        languageNameList.add(getResources().getString(R.string.ro_language));
        languageNameList.add(getResources().getString(R.string.hu_language));
        // The adapter keeps a reference to languageNameList, so setProfileViewLanguage can refill
        // that list and call notifyDataSetChanged to relabel the spinner.
        adapterLanguage = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, languageNameList);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguageSelect.setAdapter(adapterLanguage);
        spinnerLanguageSelect.setSelection(spinnerLanguagePosition);
        spinnerLanguageSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Each position sets the server-style code on AppDataManager and passes the
                // two-letter locale to setProfileViewLanguage. The order of these two calls
                // differs between cases, but each case ends with the same values.
                switch (position) {
                    case 0:
                        setProfileViewLanguage("da", position);
                        AppDataManager.getInstance().appLanguage = "da-DK";
                        break;
                    case 1:
                        AppDataManager.getInstance().appLanguage = "en-US";
                        setProfileViewLanguage("en", position);
                        break;
                    case 2:
                        AppDataManager.getInstance().appLanguage = "no-NO";
                        setProfileViewLanguage("no", position);
                        break;
                    case 3:
                        AppDataManager.getInstance().appLanguage = "fi-FI";
                        setProfileViewLanguage("fi", position);
                        break;
                    case 4:
                        AppDataManager.getInstance().appLanguage = "et-EE";
                        setProfileViewLanguage("et", position);
                        break;
                    case 5:
                        AppDataManager.getInstance().appLanguage = "ro-RO";
                        setProfileViewLanguage("ro", position);
                        break;
                    case 6:
                        AppDataManager.getInstance().appLanguage = "hu-HU";
                        setProfileViewLanguage("hu", position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The spinner is filled only when a non-empty country list is already loaded; otherwise it
        // stays without an adapter. When the list came from the sign-up country task, index 0 is
        // its empty placeholder.
        if (AppDataManager.getInstance().restaurantsCountryList != null && (AppDataManager.getInstance().restaurantsCountryList).size() > 0) {
            List<String> spinnerArray = new ArrayList<>();
            for (int i = 0; i < (AppDataManager.getInstance().restaurantsCountryList).size(); i++) {
                spinnerArray.add((AppDataManager.getInstance().restaurantsCountryList).get(i).name);
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Restores the saved index; -1 is the fallback when no country position has been
            // stored yet.
            int spinnerCountryPositionPos = sharedpreferences.getInt("country_position", -1);
            spinnerCountrySelect.setAdapter(spinnerArrayAdapter);
            spinnerCountrySelect.setSelection(spinnerCountryPositionPos);
        }
        spinnerCountrySelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the shared list directly, which works because the spinner
                // labels were built from that list in order.
                CountryEntity selectedCountry = (AppDataManager.getInstance().restaurantsCountryList).get(position);

                // A usable code is lowercased, so "DK" becomes "dk". A null code, an empty one or
                // the literal text "null" falls back to "dk". The sign-up screen builds its
                // register URL from this value.
                if (selectedCountry.country_code != null && !selectedCountry.country_code.equals("") && !selectedCountry.country_code.equals("null")) {
                    AppDataManager.getInstance().appURLLanguage = selectedCountry.country_code.toLowerCase();
                } else {
                    AppDataManager.getInstance().appURLLanguage = "dk";
                }

                // The index goes under country_position, which onCreate reads to restore the
                // selection. The lowercased code goes under country_pref.
                int country_position = spinnerCountrySelect.getSelectedItemPosition();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("country_position", country_position);
                editor.putString("country_pref", AppDataManager.getInstance().appURLLanguage);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before finishing; the log-out path sets it too.
                AppDataManager.getInstance().isResumingFromSettingsActivity = true;
                finish();
            }
        });

        buttonLogInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the button asks for confirmation first; when logged out, it goes
                // straight to the log-in screen.
                if (logOut) {
                    final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(SettingsActivity.this);
                    myAlertDialog.setTitle(getResources().getString(R.string.universal_log_off));
                    myAlertDialog.setMessage(getResources().getString(R.string.universal_log_off_message)).setCancelable(
                            false).setPositiveButton(getResources().getString(R.string.button_yes),

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    // Clears the in-memory credentials and token along with the
                                    // stored user and password, so the logged-in test in onCreate
                                    // and setProfileViewLanguage now fails. commit writes
                                    // synchronously, before the screen finishes.
                                    UserDataManager.getInstance().userEmail = null;
                                    UserDataManager.getInstance().userPassword = null;

                                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.universal_logged_out_message), Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    UserDataManager.getInstance().token = null;
                                    editor.putString(token_pref, token);
                                    editor.putString("user_pref", null);
                                    editor.putString("password_pref", null);
                                    editor.commit();

                                    logOut = false;
                                    // A fresh empty profile replaces the old one, and the route is
                                    // set as for a log-in from the profile, before this screen
                                    // closes.
                                    AppDataManager.getInstance().myProfileEntity = new MyProfileEntity();
                                    AppDataManager.getInstance().isResumingFromSettingsActivity = true;
                                    AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromProfile;
                                    buttonLogInOut.setText(getResources().getString(R.string.login));
                                    SettingsActivity.this.finish();
                                }
                            }).setNegativeButton(getResources().getString(R.string.button_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // Button colours are set in the show listener because the dialog's buttons
                    // exist only once it is shown; calling getButton before that returns null.
                    final AlertDialog alertDialog = myAlertDialog.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        }
                    });
                    alertDialog.show();
                } else {
                    // Records the route, so a log in returns to the tabs, and opens the log-in screen.
                    AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromProfile;
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                }
            }
        });
    }


    /**
     * Applies a two-letter locale to the base context's resources, maps it to the server code and
     * saves both the index and the code. It then rereads every visible label so the screen changes
     * language without a restart. Example: "fi" with position 3 stores lang_position 3 and
     * lang_pref "fi-FI".
     */
    public void setProfileViewLanguage(String localeID, int newLanguagePosition) {
        Locale myLocale = new Locale(localeID);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Map the locale to the language code the server expects
        String serverLanguage = null;
        // Only the seven codes the spinner passes are mapped. Any other value leaves
        // serverLanguage null, and that null is what gets stored.
        switch (localeID) {
            case "da":
                serverLanguage = "da-DK";
                break;
            case "no":
                serverLanguage = "no-NO";
                break;
            case "en":
                serverLanguage = "en-US";
                break;
            case "fi":
                serverLanguage = "fi-FI";
                break;
            case "et":
                serverLanguage = "et-EE";
                break;
            case "ro":
                serverLanguage = "ro-RO";
                break;
            case "hu":
                serverLanguage = "hu-HU";
                break;
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // UserDataManager.language gets the server code, alongside AppDataManager.appLanguage,
        // which the spinner listener sets.
        UserDataManager.getInstance().language = serverLanguage;
        editor.putInt(lang_position, newLanguagePosition);
        editor.putString(lang_pref, serverLanguage);
        editor.commit();
        textSettingsTitle.setText(getResources().getString(R.string.settings));
        textLanguage.setText(getResources().getString(R.string.language));
        if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token != null) {
            buttonLogInOut.setText(getResources().getString(R.string.logout));
        } else {
            buttonLogInOut.setText(getResources().getString(R.string.login));
        }
        buttonBack.setText(getResources().getString(R.string.button_back));
        // The list is refilled in the same order rather than replaced, because the adapter holds
        // this list object. notifyDataSetChanged then redraws the names in the new language.
        languageNameList.clear();
        languageNameList.add(getResources().getString(R.string.da_language));
        languageNameList.add(getResources().getString(R.string.en_language));
        languageNameList.add(getResources().getString(R.string.no_language));
        languageNameList.add(getResources().getString(R.string.fi_language));
        languageNameList.add(getResources().getString(R.string.et_language));
        languageNameList.add(getResources().getString(R.string.ro_language));
        languageNameList.add(getResources().getString(R.string.hu_language));
        adapterLanguage.notifyDataSetChanged();
    }

}
