/*
 * Shows the cached profile read-only and offers buttons that open the bookings, points, cards,
 * tickets, edit-profile and settings screens. The profile is reread from AppDataManager in
 * onCreateView and again in every onResume, so values saved by EditProfileActivity appear on
 * return. The country id is turned into a name by a task that fetches the full country list.
 * setProfileViewLanguage switches the app locale, stores the chosen language tag and its list
 * position in shared preferences, and rebuilds the language names in the new locale.
 */
package com.gartavik.users.fragments.Profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.MyProfileEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.PaymentCardsEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.Settings.SettingsActivity;
import com.gartavik.users.fragments.Profile.MyBookings.MyBookingsActivity;
import com.gartavik.users.fragments.Profile.MyCards.MyPaymentCardsActivity;
import com.gartavik.users.fragments.Profile.MyPoints.MyPointsActivity;
import com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards.MyTicketsAndGiftCardsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Locale;

public class ProfileFragment extends Fragment {
    ArrayAdapter<String> adapterLanguage;
    boolean logOut;
    PaymentCardsEntity paymentCardsEntity;
    Button buttonProfileFragmentSeeTicketsGiftCards;
    Button buttonSeeYourBookings;
    Button buttonSeeYourPoints;
    Button buttonSeeYourCards;
    Button buttonEditProfile;
    Button buttonSettings;


    /**
     * Language names in a fixed order: da, en, no, fi, et, ro, hu. The index saved under
     * lang_position refers to this order. adapterLanguage is backed by this same list object.
     */
    List<String> languageNameList;
    int spinnerLanguagePosition;
    SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file. The keys below hold the language tag, such as "fi-FI", and the
     * list position.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String lang_pref = "lang_pref";
    public static final String lang_position = "lang_position";
    public static final String token_pref = "token_pref";
    TextView textViewProfileTitle;
    View view;
    String token;

    TextView textViewProfileTitleYourProfile;
    TextView textViewProfileName;
    TextView textViewProfileCountry;
    TextView textViewProfileEmail;
    TextView textViewProfilePhoneNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        textViewProfileTitle = view.findViewById(R.id.textViewProfileFragmentTitle);
        textViewProfileTitleYourProfile = view.findViewById(R.id.textViewProfileFragmentYourProfileTitle);
        textViewProfileName = view.findViewById(R.id.textViewProfileFragmentName);
        textViewProfileCountry = view.findViewById(R.id.textViewProfileFragmentCountry);
        textViewProfileEmail = view.findViewById(R.id.textViewProfileFragmentEmail);
        textViewProfilePhoneNo = view.findViewById(R.id.textViewProfileFragmentPhoneNo);
        buttonProfileFragmentSeeTicketsGiftCards = view.findViewById(R.id.buttonProfileFragmentSeeTicketsGiftCards);
        buttonSeeYourBookings = view.findViewById(R.id.buttonProfileFragmentSeeMyBookings);
        buttonSeeYourPoints = view.findViewById(R.id.buttonProfileFragmentSeePoints);
        buttonSeeYourCards = view.findViewById(R.id.buttonProfileFragmentPaymentCards);
        buttonEditProfile = view.findViewById(R.id.buttonProfileFragmentEditProfile);
        buttonSettings = view.findViewById(R.id.buttonProfileFragmentSettings);
        // Runs after the views are found, because it writes both the name text and the title.
        setUserProfileInformation();

        textViewProfileTitleYourProfile.setText(getResources().getString(R.string.my_profile_fragment_your_profile));
        buttonProfileFragmentSeeTicketsGiftCards.setText(getResources().getString(R.string.my_profile_fragment_see_your_tickets_giftcards));
        buttonSeeYourBookings.setText(getResources().getString(R.string.my_profile_fragment_see_your_bookings));
        buttonEditProfile.setText(getResources().getString(R.string.my_profile_fragment_edit_profile));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // When nothing has been saved, the position defaults to 1, which is the en entry in the
        // list built below.
        spinnerLanguagePosition = sharedpreferences.getInt(lang_position, 1);

        languageNameList = new ArrayList<>();
        languageNameList.add(getResources().getString(R.string.da_language));
        languageNameList.add(getResources().getString(R.string.en_language));
        languageNameList.add(getResources().getString(R.string.no_language));
        languageNameList.add(getResources().getString(R.string.fi_language));
        languageNameList.add(getResources().getString(R.string.et_language));
        languageNameList.add(getResources().getString(R.string.ro_language));
        languageNameList.add(getResources().getString(R.string.hu_language));
        adapterLanguage = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, languageNameList);

        buttonProfileFragmentSeeTicketsGiftCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MyTicketsAndGiftCardsActivity.class);
                startActivity(intent);
            }
        });

        buttonSeeYourBookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MyBookingsActivity.class);
                startActivity(intent);
            }
        });

        buttonSeeYourPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MyPointsActivity.class);
                startActivity(intent);
            }
        });

        buttonSeeYourCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), MyPaymentCardsActivity.class);
                startActivity(intent);
            }
        });

        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // The extra is passed as the string "false", not as a boolean.
                intent.putExtra("disableLogInButton", "false");
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after onCreateView and on every return to this screen. Each call starts a new
        // country fetch.
        setUserProfileInformation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Takes a two-letter code and maps it to a region tag. For example, "fi" sets Locale("fi") as
     * the default, updates the resources configuration, and stores "fi-FI". An unlisted code
     * leaves selectedLanguage null, and that null is what is written to UserDataManager and the
     * preferences.
     */
    public void setProfileViewLanguage(String value, int spinnerPosition) {
        Locale locale = new Locale(value);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config,
                getActivity().getBaseContext().getResources().getDisplayMetrics());
        String selectedLanguage = null;
        switch (value) {
            case "fi":
                selectedLanguage = "fi-FI";
                break;
            case "ro":
                selectedLanguage = "ro-RO";
                break;
            case "en":
                selectedLanguage = "en-US";
                break;
            case "no":
                selectedLanguage = "no-NO";
                break;
            case "da":
                selectedLanguage = "da-DK";
                break;
            case "et":
                selectedLanguage = "et-EE";
                break;
            case "hu":
                selectedLanguage = "hu-HU";
                break;
            default:
        }

        SharedPreferences.Editor editor = sharedpreferences.edit();
        UserDataManager.getInstance().language = selectedLanguage;
        editor.putInt(lang_position, spinnerPosition);
        editor.putString(lang_pref, selectedLanguage);
        // commit writes synchronously, so the choice is saved before the views are relabelled.
        editor.commit();

        textViewProfileTitle.setText(getResources().getString(R.string.my_profile_fragment_title));
        // && binds tighter than ||. The name prefix is shown when email and password are both set,
        // or when a token alone is set. Otherwise the plain title is used.
        if (UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null || UserDataManager.getInstance().token != null)
            textViewProfileTitle.setText(Objects.toString(AppDataManager.getInstance().myProfileEntity.first_name, "") + " - " + getResources().getString(R.string.my_profile_fragment_title));
        else
            textViewProfileTitle.setText(getResources().getString(R.string.my_profile_fragment_title));

        // The names are reloaded from resources after the locale change, so they appear in the new
        // language. Keeping the same order keeps the saved position valid. notifyDataSetChanged
        // tells the adapter that the list changed.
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

    /**
     * When both name parts are null, the title is left as it is and only the name text is cleared.
     */
    private void setUserProfileInformation() {
        MyProfileEntity myProfileEntity = AppDataManager.getInstance().myProfileEntity;
        if (myProfileEntity.first_name == null && myProfileEntity.last_name == null)
            textViewProfileName.setText("");
        else {
            // For example, first name "Ann" gives "Ann - " followed by the title string. A null
            // first name gives " - " followed by the title.
            textViewProfileTitle.setText(Objects.toString(AppDataManager.getInstance().myProfileEntity.first_name, "") + " - " + getResources().getString(R.string.my_profile_fragment_title));
            textViewProfileName.setText(Objects.toString(myProfileEntity.first_name, "") + " " + Objects.toString(myProfileEntity.last_name, ""));
        }
        if (myProfileEntity.country_id != null) {
            GetAllCountriesListTask mTask = new GetAllCountriesListTask(myProfileEntity.country_id);
            mTask.execute((Void) null);
        }
        else
            textViewProfileCountry.setText("");

        if (myProfileEntity.email != null)
            textViewProfileEmail.setText(myProfileEntity.email);
        else
            textViewProfileEmail.setText("");
        if (myProfileEntity.phone != null)
            textViewProfilePhoneNo.setText(myProfileEntity.phone);
        else
            textViewProfilePhoneNo.setText("");
    }

    /**
     * Unlike the edit screen, the list belongs to each task. Concurrent fetches do not share or
     * clear each other's data.
     */
    public class GetAllCountriesListTask extends AsyncTask<Void, Void, Boolean> {
        List<CountryEntity> restaurantsCountryList = new ArrayList<>();
        String myCountryID;
        GetAllCountriesListTask(String myCountryID) {
            this.myCountryID = myCountryID;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions nfunctions = new JSONfunctions();
            RequestEntity jsonRequest = nfunctions.getJsonHttps(AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/users/register.json", "", "GET");
            restaurantsCountryList = nfunctions.ExtractCountiesFromJson(jsonRequest.jsonObject);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Shows the name of the first country whose id equals the parsed myCountryID. If none
            // matches, the previous text stays.
            if (restaurantsCountryList.size() > 0)
            {
                for(CountryEntity currentCountry : restaurantsCountryList)
                {
                    if(currentCountry.id == Integer.parseInt(myCountryID))
                    {
                        textViewProfileCountry.setText(currentCountry.name);
                        break;
                    }
                }
            }
        }
    }
}
