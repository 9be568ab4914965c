/*
 * Builds the restaurant list screen and drives its paging. loadFirstPage resets the shared list
 * and page number, installs a new adapter and scroll listener, and starts an
 * ExtractRestaurantListTask for page 1. The scroll listener starts further tasks; each one
 * captures the page number when created, fetches on a background thread and appends its rows to
 * restaurantsList on the main thread. Search text, the filter screen and the detail screen report
 * back through fields of the AppDataManager singleton, which onResume checks to reload the list or
 * rebuild the adapter.
 */
package com.gartavik.users.fragments.Restaurants;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentGeneralRestaurantsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.Entities.SearchRestaurantEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Restaurants tab: the restaurants of the search held in AppDataManager, page by page, with the
 * name search, the filter and map screens and the favourite marks.
 */
public class RestaurantsFragment extends Fragment {

    View myview;
    RecyclerView recyclerViewRestaurants;
    LinearLayoutManager mLayoutManager;
    LinearLayout linearLayoutHeader;
    EditText editTextSearch;
    Button buttonFilter;
    Button buttonMap;
    ProgressBar progressBar;

    /**
     * Replaced by setAdapter, always over the same restaurantsList, so the list object outlives
     * any one adapter.
     */
    RestaurantCellAdaptor restaurantCellAdaptor;
    List<RestaurantFragmentRestaurantsEntity> restaurantsList;
    /**
     * Holds the most recently fetched page's response; its paging pageCount caps the pages the
     * scroll listener will request.
     */
    RestaurantFragmentGeneralRestaurantsEntity restaurantsEntity = new RestaurantFragmentGeneralRestaurantsEntity();
    ExtractRestaurantListTask extractRestaurantListTask;
    /**
     * Page number shared between the scroll listener and the next task created; each task copies
     * it into taskPage when constructed.
     */
    int page;

    public RestaurantsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restaurantsList = new ArrayList<>();
        SearchRestaurantEntity searchRestaurantEntity = AppDataManager.getInstance().searchRestaurantEntity;
        // The search lives in AppDataManager: it is cleared once, so a new tab keeps the filter.
        if (searchRestaurantEntity.areaId == null) searchRestaurantEntity.clearEntity();

        // The user's position is sent with the search (the server returns distances) and kept for
        // Utils.calculateRestaurantDistance.
        GPSTracker gps = new GPSTracker(getActivity());
        // canGetLocation only means a provider is enabled, so 0.0 coordinates can be stored here
        // when no fix has arrived yet. When it is false the search keeps the coordinates it
        // already had.
        if (gps.canGetLocation()) {
            AppDataManager.getInstance().latitude = gps.getLatitude();
            AppDataManager.getInstance().longitude = gps.getLongitude();
            searchRestaurantEntity.latitude = String.valueOf(gps.getLatitude());
            searchRestaurantEntity.longitude = String.valueOf(gps.getLongitude());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.fragment_restaurants, container, false);
        recyclerViewRestaurants = myview.findViewById(R.id.recyclerViewRestaurantsFragment);
        linearLayoutHeader = myview.findViewById(R.id.linearLayoutRestaurantsFragmentHeader);
        editTextSearch = myview.findViewById(R.id.editTextRestaurantsFragmentSearch);
        buttonFilter = myview.findViewById(R.id.buttonRestaurantsFragmentFilter);
        buttonMap = myview.findViewById(R.id.buttonRestaurantsFragmentMap);
        progressBar = myview.findViewById(R.id.progressBarRestaurantsFragment);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewRestaurants.setLayoutManager(mLayoutManager);

        // The stored name is restored before the watcher below is attached. That way this setText
        // does not run the filter while restaurantCellAdaptor is still null; the adapter is only
        // created later, by loadFirstPage.
        editTextSearch.setText(AppDataManager.getInstance().searchRestaurantEntity.restaurantName);
        // Typing narrows the loaded rows at once; the search key asks the server for the name.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only the rows already loaded and starts no request.
                restaurantCellAdaptor.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text becomes the search name and the list restarts at page 1.
                    // Returning true consumes the search key; any other action falls through to
                    // the default handling.
                    AppDataManager.getInstance().searchRestaurantEntity.restaurantName = v.getText().toString().trim();
                    loadFirstPage();
                    return true;
                }
                return false;
            }
        });

        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RestaurantFragmentFlipperActivity.class));
            }
        });

        // The map needs the location permission; the answer opens it either way (request 200).
        buttonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), RestaurantsMapActivity.class));
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                }
            }
        });

        loadFirstPage();
        return myview;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            startActivity(new Intent(getActivity(), RestaurantsMapActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter screen leaves its kitchen and price parameters and asks for a new search.
        if (AppDataManager.getInstance().isReturnedFromFilter) {
            AppDataManager.getInstance().isReturnedFromFilter = false;
            AppDataManager.getInstance().searchRestaurantEntity.kitchens = AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter;
            loadFirstPage();
        }
        // A favourite may have changed on the detail screen: a new adapter reads them again.
        if (AppDataManager.getInstance().isReturnedFromRestaurantDetailsActivity) {
            AppDataManager.getInstance().isReturnedFromRestaurantDetailsActivity = false;
            setAdapter();
        }
    }

    /**
     * Starts the list again at page 1 with a fresh adapter and scroll listener; the listener asks
     * for the next page near the end while pages remain.
     */
    void loadFirstPage() {
        // Cancelling the running task keeps its onPostExecute from running, so a page fetched for
        // the old search is not appended to the list cleared below.
        if (extractRestaurantListTask != null) extractRestaurantListTask.cancel(true);
        page = 1;
        restaurantsList.clear();
        setAdapter();
        // Without clearing, each reload would add another listener, and pages would be requested
        // more than once.
        recyclerViewRestaurants.clearOnScrollListeners();
        recyclerViewRestaurants.addOnScrollListener(new RestaurantScrollViewListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Pages beyond the last known pageCount are not requested: with a pageCount of 3,
                // a call for page 4 does nothing. page is set before the task is built because the
                // task reads it in its field initialiser.
                if (current_page <= restaurantsEntity.restaurantFragmentPagingEntity.pageCount) {
                    page = current_page;
                    extractRestaurantListTask = new ExtractRestaurantListTask();
                    extractRestaurantListTask.execute((Void) null);
                }
            }

            @Override
            public void changeView(boolean up) {
                // The header hides when up is true and shows otherwise.
                linearLayoutHeader.setVisibility(up ? View.GONE : View.VISIBLE);
            }
        });
        extractRestaurantListTask = new ExtractRestaurantListTask();
        extractRestaurantListTask.execute((Void) null);
    }

    void setAdapter() {
        // The adapter is built over restaurantsList itself, and onPostExecute notifies it after
        // appending rows to that list.
        restaurantCellAdaptor = new RestaurantCellAdaptor(restaurantsList, getActivity(), false, new RestaurantCellAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(RestaurantFragmentRestaurantsEntity restaurant) {
                Intent intent = new Intent(getActivity(), RestaurantDetailActivity.class);
                if (AppDataManager.getInstance().isTestModeActive) {
                    // In test mode the restaurant's id is replaced by a fixed id before the
                    // restaurant is handed on.
                    restaurant.id = "17";
                }
                // A country code that is null, the text "null" or empty leaves appURLLanguage as
                // it is. Otherwise its lower-case form becomes the country part of the URL path in
                // later searches built by doInBackground.
                if (restaurant.country_code != null && !restaurant.country_code.equals("null") && !restaurant.country_code.equals("")) {
                    AppDataManager.getInstance().appURLLanguage = restaurant.country_code.toLowerCase();
                }
                // The chosen restaurant and a booking date of the current time are handed over
                // through the singleton; the intent itself carries no extras.
                AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = restaurant;
                AppDataManager.getInstance().bookingDate = Calendar.getInstance().getTime();
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }

            @Override
            public void onAddToFavouriteItemClick(RestaurantFragmentRestaurantsEntity restaurant) {
                saveFavourite(restaurant);
            }
        });
        recyclerViewRestaurants.setAdapter(restaurantCellAdaptor);
    }

    /**
     * Stores or drops the restaurant (matched by id) in the favourites kept in "MyPrefs", following
     * the flag the adapter has just flipped, and lets the activity show the pop-up.
     */
    void saveFavourite(RestaurantFragmentRestaurantsEntity restaurant) {
        // The hosting activity must implement InterfaceRestaurantsFragmentSendDataToActivity, or
        // the cast at the end throws ClassCastException after the list is already saved.
        SharedPreferences sharedP = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String el = "ALL_READY_SAVED_FAVOURITE_RESTAURANTS";
        String saved = sharedP.getString(el, "");
        Gson gson = new Gson();
        List<RestaurantFragmentRestaurantsEntity> favourites = new ArrayList<>();
        // An empty string means nothing has been saved yet, and the list starts empty.
        if (!saved.equals("")) {
            favourites = gson.fromJson(saved, new TypeToken<List<RestaurantFragmentRestaurantsEntity>>() {
            }.getType());
        }
        // Walking backwards lets remove(i) drop every entry with this id without skipping the
        // element that shifts into slot i. For example, saved ids [5, 8, 5] with id 5 leave [8].
        for (int i = favourites.size() - 1; i >= 0; i--) {
            if (favourites.get(i).id.equals(restaurant.id)) favourites.remove(i);
        }
        // The restaurant is added back at the end only when the flag is set, so the stored list
        // holds at most one entry for this id.
        if (restaurant.isFavouriteRestaurant) favourites.add(restaurant);
        // apply writes to disk in the background, but the in-memory preferences already return the
        // new list.
        sharedP.edit().putString(el, gson.toJson(favourites)).apply();

        ((InterfaceRestaurantsFragmentSendDataToActivity) getActivity()).favouriteRestaurantButtonClicked(getResources().getString(
                restaurant.isFavouriteRestaurant ? R.string.universal_save_to_favorites : R.string.universal_remove_from_favorites));
    }

    /**
     * True on an emulator, where the callers put fixed coordinates in place of the GPS reading.
     */
    public static boolean isEmulator() {
        // A match on any one of these build properties is enough to count the device as an
        // emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Fetches one page of restaurants for the search in AppDataManager and appends it to the list.
     */
    public class ExtractRestaurantListTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set when the task object is created, so later changes to page by the scroll listener do
         * not change which page this task fetches.
         */
        final int taskPage = page;
        RestaurantFragmentGeneralRestaurantsEntity myrestaurantsList;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            JSONfunctions jsonFunctions = new JSONfunctions();
            // A missing language defaults to "en-US" before it goes into the URL path.
            if (AppDataManager.getInstance().appLanguage == null) AppDataManager.getInstance().appLanguage = "en-US";
            SearchRestaurantEntity searchRestaurantEntity = AppDataManager.getInstance().searchRestaurantEntity;
            // The page number is appended to the search parameters, so page 3 adds "&page=3".
            String partOfLink = searchRestaurantEntity.CreateParams(searchRestaurantEntity) + "&page=" + taskPage;
            // The path takes its country part from appURLLanguage and its language part from
            // appLanguage.
            String completLink = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/restaurants/search.json";
            Log.d("URL", completLink + "\n" + partOfLink);
            myrestaurantsList = jsonFunctions.ExtractRestaurantListFromJson(jsonFunctions.getJsonHttps(completLink, partOfLink, "GET").jsonObject);
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressBar.setVisibility(View.GONE);
            // The latest response replaces restaurantsEntity, so its page count governs later
            // scroll requests.
            restaurantsEntity = myrestaurantsList;
            // Rows are appended, never replaced; loadFirstPage is the only place the list is
            // cleared.
            restaurantsList.addAll(myrestaurantsList.restaurantFragmentRestaurantsLists);
            // The map screens read the loaded restaurants from here (a copy: the map adds to it).
            AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity = new ArrayList<>(restaurantsList);
            restaurantCellAdaptor.notifyDataSetChanged();
        }
    }
}
