/*
 * Shows a paged, filterable list of events from a web service and opens a detail screen when an
 * event is tapped. On start it picks the country and area from the stored country preference or
 * from a pushed message, then loads the restaurant and theme filter options; that load starts the
 * first search through getDeals. The area, day, restaurant and theme pickers change the filters
 * and lead to getDeals, which rewinds to page 1 and starts RetrieveRestaurantDealsTask, while
 * scrolling to the end loads further pages of the same search. The popovers, listeners and
 * background tasks share the fields for country, area, restaurant, tag, date and page. The API
 * base and URL language are read from the AppDataManager singleton, and the URL language is also
 * written there.
 */
package com.gartavik.users.fragments.Events;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.Entities.EventEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsEventEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsRestaurantListEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsTagsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.UtilEntities.PopoverView.PopoverView;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.AreaItem;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.AreasAdapter;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.CountryHeaderItem;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.ListItem;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.SendEventsAreaToEventsFragment;
import com.gartavik.users.UtilEntities.SectionedRecyclerView.ZoneItem;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.fragments.Events.Adapters.EventsPopUpRestaurantsAdapter;
import com.gartavik.users.fragments.Events.Adapters.EventsPopUpThemesAdapter;
import com.gartavik.users.fragments.Restaurants.CountryCellAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements SendEventsAreaToEventsFragment so that the area list can report a picked area back
 * through sendAreaID.
 */
public class EventsFragment extends Fragment implements SendEventsAreaToEventsFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListenerDeals mListener;
    List<EventEntity> eventList;
    private RecyclerView recyclerDealsFragment;
    PopoverView popoverViewArea;
    FragmentDealsEntity fragmentDealsEntity;
    List<FragmentDealsEventsEntity> fragmentDealsEventsEntityList;

    EventsCellAdaptor restaurantDealsAdapter;
    /**
     * Scroll metrics, refreshed on every onScrolled call and used only to tell when the last row
     * has become visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Set when a drag starts and cleared as soon as a page load is triggered, so one drag triggers
     * at most one extra page.
     */
    private boolean userScrolled = false;

    View myview;
    RecyclerView popupAreasExpandableListView;
    Calendar popUpCalendar;
    TextView selectDealDay;
    TextView textViewAreaSelect;
    TextView textViewRestaurantSelect;
    TextView textViewThemeSelect;
    List<CountryAreaEntity> countryAreaEntityList;
    /**
     * Country whose areas the area popover loads; set to 53 in onCreateView and replaced by a
     * matching country entity or a tap in the country list.
     */
    int countryID;
    /**
     * Sent as area_id in every search; 0 until a country or area gives it a value.
     */
    int areaID;
    /**
     * Empty text means no restaurant filter: the request then carries "&restaurant_id=" with no
     * value.
     */
    String restaurantID;
    /**
     * Empty text means no theme filter, sent the same way as an empty restaurant_id.
     */
    String tagID;
    List<FragmentDealsEventsEntity> initialEventsList;
    String Local;
    /**
     * Next page to request, counting from 1; getDeals sets it to 1 and each accepted page advances
     * it by one.
     */
    Integer page;
    Date currentSelectedDate;

    public EventsFragment() {
    }

    List<RestaurantFragmentRestaurantsEntity> restaurantsEntityList;

    /**
     * Appended to the search parameters as is; "&date=" with nothing after it means no day has
     * been chosen.
     */
    String filterEventsParametterDate = "";
    /**
     * Filled on a background thread by the filter-options tasks and read by the restaurant and
     * theme popovers, which cannot build their lists until it is set.
     */
    RestaurantDealsFilterOptionsEntity restaurantDealsFilterOptionsEntity;

    boolean isfilteringActive = false;
    // Counts the searches started by getDeals, so that a page of an earlier search is not shown.
    int searchNumber = 0;


    /**
     * Holds this fragment and is handed to AreasAdapter as the area callback.
     */
    SendEventsAreaToEventsFragment sendEventsAreaToEventsFragment;

    /**
     * Called with the area picked in the area list; it closes the area popover if it is open, then
     * starts a new search that keeps the country, day, restaurant and theme filters.
     */
    @Override
    public void sendAreaID(CountryAreaEntity countryAreaEntity) {
        if (popoverViewArea != null) {
            if (popoverViewArea.isShown()) {
                popoverViewArea.dissmissPopover(true);
            }
        }


        // The area id arrives as text and must be numeric, since Integer.parseInt throws on
        // anything else.
        areaID = Integer.parseInt(countryAreaEntity.id);
        textViewAreaSelect.setText(countryAreaEntity.name);
        getDeals();

    }





    /**
     * Stores the column count in the arguments bundle under ARG_COLUMN_COUNT.
     */
    @SuppressWarnings("unused")
    public static EventsFragment newInstance(int columnCount) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDealsEventsEntityList = new ArrayList<FragmentDealsEventsEntity>();
        initialEventsList = new ArrayList<FragmentDealsEventsEntity>();
        // get stored country pref
        String country_pref = getActivity().getSharedPreferences("MyPrefs", 0).getString("country_pref", null);
        // Without a stored preference the URL language falls back to "dk"; otherwise the stored
        // code is used in lower case, so it can be matched against lower-cased country codes in
        // onCreateView.
        if (country_pref == null) {
            // No selected country.
            AppDataManager.getInstance().appURLLanguage = "dk";
        } else {
            AppDataManager.getInstance().appURLLanguage = country_pref.toLowerCase();
        }

        Local = AppDataManager.getInstance().appLanguage;
        // Only the first two characters of appLanguage become the language of the new default
        // Locale, which the SimpleDateFormat instances in setTitleDate later pick up.
        Locale mLocale = new Locale(Local.substring(0, 2));
        Locale.setDefault(mLocale);
        Configuration config = new Configuration();
        config.locale = mLocale;

        page = 1;

        eventList = new ArrayList<EventEntity>();

        // Kept so that the anonymous and inner classes can hand this fragment to AreasAdapter.
        sendEventsAreaToEventsFragment=this;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.fragment_events, container, false);
        recyclerDealsFragment = myview.findViewById(R.id.recyclerDealsFragmentList);
        textViewAreaSelect = myview.findViewById(R.id.textViewFragmentDealsSelectArea);
        selectDealDay = myview.findViewById(R.id.textViewFragmentDealsSelectDay);
        textViewThemeSelect = myview.findViewById(R.id.textViewDealsSelectTheme);
        textViewRestaurantSelect = myview.findViewById(R.id.textViewDealsSelectRestaurant);

        // Final because the scroll listener below reads its child count and first visible
        // position.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerDealsFragment.setHasFixedSize(true);
        recyclerDealsFragment.setLayoutManager(mLayoutManager);
        // The adapter gets the same list object that getDeals clears and
        // RetrieveRestaurantDealsTask fills, which is why those methods only call
        // notifyDataSetChanged afterwards.
        restaurantDealsAdapter = new EventsCellAdaptor(fragmentDealsEventsEntityList, getActivity());
        recyclerDealsFragment.setAdapter(restaurantDealsAdapter);

        // Starts at the current day and keeps the last picked day, so the date dialog reopens on
        // it.
        popUpCalendar = Calendar.getInstance();
        countryID = 53;
        areaID = 0;
        restaurantID = "";
        tagID = "";

        restaurantsEntityList = new ArrayList<RestaurantFragmentRestaurantsEntity>();
        selectDealDay.setText(getResources().getText(R.string.universal_which_day));
        filterEventsParametterDate = "&date=";
        page = 1;
        selectDealDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the day held in popUpCalendar; the picked day is handled by
                // the date listener field.
                new DatePickerDialog(getActivity(), date, popUpCalendar.get(Calendar.YEAR),
                        popUpCalendar.get(Calendar.MONTH),
                        popUpCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        recyclerDealsFragment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // the user started dragging the list
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // Marks that the next arrival at the list end comes from a user drag.
                    userScrolled = true;

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // True when the last row is on screen, e.g. 5 visible rows starting at position 15
                // with 20 items in all gives 5 + 15 == 20.
                if (userScrolled && visibleItemCount + pastVisiblesItems == totalItemCount) {
                    userScrolled = false;

                    // Loads more only while page does not exceed pageCount; with pageCount "3"
                    // pages 2 and 3 follow scrolls, and once page becomes 4 scrolling loads
                    // nothing more.
                    if (page <= Integer.parseInt(fragmentDealsEntity.fragmentDealsPagingEntity.pageCount)) {
                        // Started directly rather than through getDeals, so the task takes the
                        // current searchNumber and its page is added to the shown rows.
                        new RetrieveRestaurantDealsTask().execute((Void) null);
                    }


                }
            }
        });

        // Returns true only on a single tap, so the touch listeners below react to taps and let
        // drags scroll the list.
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });


        textViewAreaSelect.setText(getActivity().getResources().getText(R.string.universal_all_areas));

        // A pushed message with WindowIndex 4 picks the country from its urlCountry instead of the
        // stored preference.
        if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 4) {

            String urlCountry = AppDataManager.getInstance().pushNotificationMessageItem.urlCountry;
            // The loop does not stop at the first match, so the last country with that code sets
            // the label, country and area.
            for (CountryEntity countryEntityItem : AppDataManager.getInstance().restaurantsCountryList) {
                if (countryEntityItem.country_code.toLowerCase().equals(urlCountry.toLowerCase())) {
                    textViewAreaSelect.setText(countryEntityItem.name);
                    countryID = countryEntityItem.id;
                    areaID = countryEntityItem.country_area_id;

                }
            }
            // Starts the filter options right away for the pushed case; the same task is started
            // later in onCreateView only for other cases.
            new RetrieveRestaurantDealsFilterOptionsTask().execute((Void) null);

        }else {

            // Matches the lower-cased country code against the URL language chosen in onCreate,
            // and the last match wins.
            for (CountryEntity countryEntityItem : AppDataManager.getInstance().restaurantsCountryList) {
                if (countryEntityItem.country_code.toLowerCase().equals(AppDataManager.getInstance().appURLLanguage)) {
                    textViewAreaSelect.setText(countryEntityItem.name);
                    countryID = countryEntityItem.id;
                    areaID = countryEntityItem.country_area_id;

                }



            }

        }






        textViewAreaSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setEventAreaPopUp(v);

            }
        });

        textViewRestaurantSelect.setText(getActivity().getResources().getText(R.string.universal_restaurant));
        textViewRestaurantSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setEventRestaurantsPopUp(v);

            }
        });


        textViewThemeSelect.setText(getActivity().getResources().getText(R.string.universal_theme));
        textViewThemeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setEventThemesPopUp(v);

            }
        });


        recyclerDealsFragment.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Finds the row under the touch, and only a tap on a row opens the detail screen.
                View child = recyclerDealsFragment.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    int position = recyclerDealsFragment.getChildAdapterPosition(child);
                    FragmentDealsEventsEntity fragmentDealsEventsEntityItem = fragmentDealsEventsEntityList.get(position);

                    // In test mode the tapped event's id is set to "1" in the list entry itself
                    // before it is handed on.
                    if (AppDataManager.getInstance().isTestModeActive) {
                        fragmentDealsEventsEntityItem.fragmentDealsEventEntity.id = "1";
                    }

                    // The tapped entry reaches EventDetailActivity through the AppDataManager
                    // singleton, not through the Intent.
                    AppDataManager.getInstance().fragmentDealsEventsEntity = fragmentDealsEventsEntityItem;

                    Intent mainIntent = new Intent(getActivity(), EventDetailActivity.class);
                    startActivity(mainIntent);


                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The filter options must load before the restaurant and theme popovers can open. Their
        // onPostExecute also starts the first search through getDeals. A push item has already
        // started them above.
        if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex != 4)
            new RetrieveRestaurantDealsFilterOptionsTask().execute((Void) null);


        return myview;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListenerDeals {
        void onListFragmentInteractionDeals(RestaurantDealsEventEntity item);
    }

    /**
     * Builds and shows the area popover under the tapped label, with a list of the current
     * country's areas and a second view for switching country.
     */
    public void setEventAreaPopUp(final View v) {

        int[] coordinates = new int[2];
        v.getLocationInWindow(coordinates);

        // Sizes the popover from the anchor, e.g. a 200-pixel-wide label at y 100 that is 40 high
        // gives a middle of 120; with a bottom of 1000 the content is 300 wide and 880 high.
        float anchorMiddleY = coordinates[1] + (v.getHeight() / 2);
        float screenHeight = myview.getBottom();

        RelativeLayout relativePopUp = myview.findViewById(R.id.relativeLayoutFragmentEvents);

        // Kept in a field, unlike the other popovers, so that sendAreaID can close it once an area
        // is chosen.
        popoverViewArea = new PopoverView(getActivity(), R.layout.tooltip_area_expendable_list_popup);

        Point point = new Point((int) (v.getWidth() * 1.5), (int) (screenHeight - anchorMiddleY));
        popoverViewArea.setContentSizeForViewInPopover(point);
        popoverViewArea.showPopoverFromRectInViewGroup(relativePopUp, PopoverView.getFrameForView(v), PopoverView.ARROW_DIRECTION_UP, true);


        final ConstraintLayout constraintLayoutCountrySelection = popoverViewArea.findViewById(R.id.constraintLayoutCountrySelection);
        final ConstraintLayout constraintLayoutCountryAreaSelection = popoverViewArea.findViewById(R.id.constraintLayoutCountryAreaSelection);

        Button buttonNearMe = popoverViewArea.findViewById(R.id.buttonNearMe);
        // The button text is set here in code rather than taken from a string resource.
        buttonNearMe.setText("All areas");

        Button buttonBack = popoverViewArea.findViewById(R.id.buttonBack);

        popupAreasExpandableListView = popoverViewArea.findViewById(R.id.listViewRestaurantFragmentFlipper);
        final RecyclerView restaurantFragmentCountryRecyclerView = popoverViewArea.findViewById(R.id.listViewRestaurantFragmentCountry);

        final Button buttonSelectCountry = popoverViewArea.findViewById(R.id.buttonSelectCountry);


        // The popover opens on the area list; the country list stays hidden until
        // buttonSelectCountry is pressed.
        constraintLayoutCountrySelection.setVisibility(View.GONE);
        constraintLayoutCountryAreaSelection.setVisibility(View.VISIBLE);

        // The area list is filled later, in the task's onPostExecute, from countryID as it is now.
        new ExtractCountryAreasTask().execute((Void) null);


        // Labels the country button with the name of the country whose id equals countryID.
        for (CountryEntity countryEntity : AppDataManager.getInstance().restaurantsCountryList) {
            if (countryEntity.id == countryID) {
                buttonSelectCountry.setText(countryEntity.name);

            }

        }

        restaurantFragmentCountryRecyclerView.setLayoutManager(new LinearLayoutManager(restaurantFragmentCountryRecyclerView.getContext()));
        final CountryCellAdaptor adapterCountry = new CountryCellAdaptor(AppDataManager.getInstance().restaurantsCountryList);
        restaurantFragmentCountryRecyclerView.setAdapter(adapterCountry);

        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });


        // A tap in the country list switches country, resets the filters and reloads the filter
        // options.
        restaurantFragmentCountryRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = restaurantFragmentCountryRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    int position = restaurantFragmentCountryRecyclerView.getChildAdapterPosition(child);
                    CountryEntity countryEntity = adapterCountry.getItem(position);

                    // Choosing a country resets the area to that country's own area, the paging,
                    // the day, restaurant and theme filters. It also stores the country code as the
                    // URL language used by every later request.
                    areaID = countryEntity.country_area_id;
                    countryID = countryEntity.id;
                    AppDataManager.getInstance().appURLLanguage = countryEntity.country_code.toLowerCase();

                    page = 1;
                    restaurantsEntityList.clear();
                    selectDealDay.setText(getResources().getText(R.string.universal_which_day));
                    filterEventsParametterDate = "&date=";
                    restaurantID = "";
                    tagID = "";

                    textViewAreaSelect.setText(countryEntity.name);
                    textViewRestaurantSelect.setText(getActivity().getResources().getText(R.string.universal_restaurant));
                    textViewThemeSelect.setText(getActivity().getResources().getText(R.string.universal_theme));

                    // The filter-options task calls getDeals when it finishes, so this is what
                    // starts the search for the new country.
                    new RetrieveRestaurantDealsFilterOptionsTask().execute((Void) null);

                    popoverViewArea.dissmissPopover(true);

                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });






        // Select

        buttonSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the popover to the country list; Back swaps it back to the area list.
                constraintLayoutCountrySelection.setVisibility(View.VISIBLE);
                constraintLayoutCountryAreaSelection.setVisibility(View.GONE);

            }
        });

        // Back
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayoutCountrySelection.setVisibility(View.GONE);
                constraintLayoutCountryAreaSelection.setVisibility(View.VISIBLE);

            }
        });


        buttonNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closes the popover without changing any filter or starting a search.
                popoverViewArea.dissmissPopover(true);



            }
        });

    }


    /**
     * Loads the areas of countryID and turns them into the flat header, zone and area rows of the
     * area popover.
     */
    public class ExtractCountryAreasTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;

        ExtractCountryAreasTask() {

            // Runs on the UI thread when the task is made, so the list is empty before the request
            // starts.
            countryAreaEntityList = new ArrayList<CountryAreaEntity>();

        }

        @Override
        protected void onPreExecute() {


            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            JSONfunctions jsonFunctions = new JSONfunctions();


            // With countryID 53 the address ends in "/areas/search/53.json" after the API base,
            // URL language and app language.
            String webService = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/areas/search/" + countryID + ".json";

            requestEntity = jsonFunctions.getJsonHttps(webService, "", "GET");
            Log.d("EVENTS", webService);
            countryAreaEntityList = jsonFunctions.ExtractCountryAreaListFromJson(requestEntity.jsonObject);


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            List<CountryAreaEntity> zoneItemList = new ArrayList<CountryAreaEntity>();
            List<List<CountryAreaEntity>> areaEntityList = new ArrayList<>();
            ArrayList<ListItem> myList = new ArrayList<>();

            // The first entry of the answer is shown as the country header, and zones and areas
            // are found by matching their parent_id against it.
            myList.add(new CountryHeaderItem(countryAreaEntityList.get(0)));

            // add zones to zoneItemList

            for (int i = 0; i < countryAreaEntityList.size(); i++) {

                // Entries whose parent_id equals the first entry's id are treated as zones.
                if (countryAreaEntityList.get(0).id.equals(countryAreaEntityList.get(i).parent_id)) {

                    zoneItemList.add(countryAreaEntityList.get(i));


                }
            }

            // Flattens the tree into zone rows, each followed by its own areas; e.g. header "1",
            // zones "2" and "3" under it and area "4" under "2" give header 1, zone 2, area 4,
            // zone 3. Entries whose parent is not a zone get no row.
            for (int f = 0; f < zoneItemList.size(); f++) {

                myList.add(new ZoneItem(zoneItemList.get(f)));

                for (int i = 0; i < countryAreaEntityList.size(); i++) {


                    areaEntityList.add(new ArrayList<CountryAreaEntity>());

                    if (zoneItemList.get(f).id.equals(countryAreaEntityList.get(i).parent_id)) {

                        areaEntityList.get(f).add(countryAreaEntityList.get(i));
                        myList.add(new AreaItem(countryAreaEntityList.get(i)));



                    }
                }
            }


            popupAreasExpandableListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter receives this fragment as its SendEventsAreaToEventsFragment, the
            // interface whose sendAreaID is implemented above.
            AreasAdapter adapter = new AreasAdapter(getActivity(),myList,sendEventsAreaToEventsFragment);
            popupAreasExpandableListView.setAdapter(adapter);

        }

        @Override
        protected void onCancelled() {


        }
    }

    /**
     * Shows a popover listing the restaurants from the loaded filter options; a tap sets the
     * restaurant filter and starts a new search.
     */
    public void setEventRestaurantsPopUp(final View v) {

        int[] coordinates = new int[2];
        v.getLocationInWindow(coordinates);

        float anchorMiddleY = coordinates[1] + (v.getHeight() / 2);
        float screenHeight = myview.getBottom();

        RelativeLayout relativePopUp = myview.findViewById(R.id.relativeLayoutFragmentEvents);

        // This popover is a local, not the field, so sendAreaID never dismisses it.
        PopoverView popoverViewRestaurants = new PopoverView(getActivity(), R.layout.tooltip_recycler_popup);

        Point point = new Point((int) (v.getWidth() * 1.5), (int) (screenHeight - anchorMiddleY));
        popoverViewRestaurants.setContentSizeForViewInPopover(point);
        popoverViewRestaurants.showPopoverFromRectInViewGroup(relativePopUp, PopoverView.getFrameForView(v), PopoverView.ARROW_DIRECTION_UP, true);


        ConstraintLayout constraintLayoutCountrySelection = popoverViewRestaurants.findViewById(R.id.constraintLayoutCountrySelection);
        ConstraintLayout constraintLayoutCountryAreaSelection = popoverViewRestaurants.findViewById(R.id.constraintLayoutCountryAreaSelection);

        final RecyclerView recyclerViewPopUpArea = popoverViewRestaurants.findViewById(R.id.recyclerViewPopUpArea);

        recyclerViewPopUpArea.setLayoutManager(new LinearLayoutManager(recyclerViewPopUpArea.getContext()));
        // The first row is the placeholder added by the filter-options task, with an empty id and
        // the generic restaurant label.
        final EventsPopUpRestaurantsAdapter eventsPopUpRestaurantsAdapter = new EventsPopUpRestaurantsAdapter(getActivity(),restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsRestaurantListEntityList);
        recyclerViewPopUpArea.setAdapter(eventsPopUpRestaurantsAdapter);


        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });


        recyclerViewPopUpArea.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerViewPopUpArea.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    int position = recyclerViewPopUpArea.getChildAdapterPosition(child);
                    RestaurantDealsFilterOptionsRestaurantListEntity restaurantDealsFilterOptionsRestaurantListEntity = eventsPopUpRestaurantsAdapter.getItem(position);

                    // Picking the placeholder row sets an empty id and so removes the restaurant
                    // filter.
                    restaurantID = restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id;
                    textViewRestaurantSelect.setText(restaurantDealsFilterOptionsRestaurantListEntity.restaurant_name);

                    // The search starts before the popover closes, and the other filters are kept.
                    getDeals();
                    popoverViewRestaurants.dissmissPopover(true);

                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


    }

    /**
     * Shows a popover listing the themes from the loaded filter options; a tap sets the tag filter
     * and starts a new search.
     */
    public void setEventThemesPopUp(final View v) {

        int[] coordinates = new int[2];
        v.getLocationInWindow(coordinates);

        float anchorMiddleY = coordinates[1] + (v.getHeight() / 2);
        float screenHeight = myview.getBottom();

        RelativeLayout relativePopUp = myview.findViewById(R.id.relativeLayoutFragmentEvents);

        PopoverView popoverViewThemes = new PopoverView(getActivity(), R.layout.tooltip_recycler_popup);

        Point point = new Point((int) (v.getWidth() * 1.5), (int) (screenHeight - anchorMiddleY));
        popoverViewThemes.setContentSizeForViewInPopover(point);
        popoverViewThemes.showPopoverFromRectInViewGroup(relativePopUp, PopoverView.getFrameForView(v), PopoverView.ARROW_DIRECTION_UP, true);


        final RecyclerView recyclerViewPopUpArea = popoverViewThemes.findViewById(R.id.recyclerViewPopUpArea);

        recyclerViewPopUpArea.setLayoutManager(new LinearLayoutManager(recyclerViewPopUpArea.getContext()));
        // Uses the tag list with the placeholder row at index 0, which has an empty tag id.
        final EventsPopUpThemesAdapter eventsPopUpThemesAdapter = new EventsPopUpThemesAdapter(getActivity(),restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList);
        recyclerViewPopUpArea.setAdapter(eventsPopUpThemesAdapter);


        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        recyclerViewPopUpArea.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerViewPopUpArea.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    int position = recyclerViewPopUpArea.getChildAdapterPosition(child);
                    RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntity = eventsPopUpThemesAdapter.getItem(position);

                    // An empty tag id from the placeholder row removes the theme filter.
                    tagID = restaurantDealsFilterOptionsTagsEntity.tag_id;
                    textViewThemeSelect.setText(restaurantDealsFilterOptionsTagsEntity.tag_name);

                    getDeals();
                    popoverViewThemes.dissmissPopover(true);

                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    /**
     * Receives the day picked in the dialog opened from selectDealDay.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // A day is taken over only while the picker view is shown.
            if (view.isShown()) {
                popUpCalendar.set(Calendar.YEAR, year);
                // DatePicker months and Calendar.MONTH both count from 0, so the value is copied
                // without change.
                popUpCalendar.set(Calendar.MONTH, monthOfYear);
                popUpCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setTitleDate();
            }
        }


    };

    /**
     * Writes the picked day into the label and into the date parameter, then starts a new search.
     */
    public void setTitleDate() {

        // Both formats use the default Locale set in onCreate, so the label shows day and month
        // names in that language.
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yy");
        String formattedDate = format.format(popUpCalendar.getTime());
        selectDealDay.setText(formattedDate);


        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate2 = format2.format(popUpCalendar.getTime());
        // The date goes to the request as a four-digit year, two-digit month and two-digit day
        // joined by dashes.
        filterEventsParametterDate = "&date=" + formattedDate2;



        getDeals();
    }

    /**
     * Starts a fresh search. It rewinds to page 1 and empties the shown list before the request,
     * and pages still coming for an earlier search are dropped, so results from earlier pages or
     * filters never mix in.
     */
    public void getDeals() {
        page = 1;
        isfilteringActive = false;
        // Changing the counter makes every task made before this call drop its result in
        // onPostExecute.
        searchNumber++;
        fragmentDealsEventsEntityList.clear();
        // Tells the adapter the shared list is now empty, before the new request is made.
        restaurantDealsAdapter.notifyDataSetChanged();
        new RetrieveRestaurantDealsTask().execute((Void) null);

    }

    /**
     * Loads the restaurant and theme options for the current URL language, adds a placeholder row
     * to each list and then starts a search.
     */
    public class RetrieveRestaurantDealsFilterOptionsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            JSONfunctions jsonFunctions = new JSONfunctions();
            String webService = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/events/country.json";

            RequestEntity returnHead = jsonFunctions.getJsonHttps(webService, "", "GET");
            // Written on the background thread; the popovers read it on the UI thread after this
            // task has finished.
            restaurantDealsFilterOptionsEntity = jsonFunctions.ExtractRestaurantDealsFilterOptionsFromJson(returnHead.jsonObject);

            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A screen left before the answer arrives has no resources to read and no list to fill.
            if (!isAdded()) return;

            // Placeholder rows with empty ids go first in each list so that choosing them clears
            // the restaurant or theme filter.
            RestaurantDealsFilterOptionsRestaurantListEntity restaurantDealsFilterOptionsRestaurantListEntity = new RestaurantDealsFilterOptionsRestaurantListEntity();
            restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id = "";
            restaurantDealsFilterOptionsRestaurantListEntity.restaurant_name = getResources().getString(R.string.universal_restaurant);

            restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsRestaurantListEntityList.add(0, restaurantDealsFilterOptionsRestaurantListEntity);

            RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntity = new RestaurantDealsFilterOptionsTagsEntity();
            restaurantDealsFilterOptionsTagsEntity.tag_id = "";
            restaurantDealsFilterOptionsTagsEntity.tag_name = getResources().getString(R.string.universal_theme);

            restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList.add(0, restaurantDealsFilterOptionsTagsEntity);

            // For a pushed message the theme filter is set to the pushed event id, and the label
            // shows the name of the tag with that id when one exists.
            if (AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex == 4) {

                int eventID = AppDataManager.getInstance().pushNotificationMessageItem.eventID;

                tagID = String.valueOf(eventID);

                for (RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntityItem : restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList) {
                    if (tagID.equals(restaurantDealsFilterOptionsTagsEntityItem.tag_id)) {
                        textViewThemeSelect.setText(restaurantDealsFilterOptionsTagsEntityItem.tag_name);

                    }
                }

            }


            // Started once the options are in place, so the first search already uses any pushed
            // tag.
            getDeals();

        }
    }

    /**
     * Requests one page of events for the current filters and, if its search is still current,
     * adds the rows to the list and re-sorts them.
     */
    public class RetrieveRestaurantDealsTask extends AsyncTask<Void, Void, Boolean> {

        // Taken on the UI thread when the task is made.
        final int taskSearchNumber = searchNumber;

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions jsonFunctions = new JSONfunctions();
            // E.g. with no filters on page 1 this gives
            // "filterFormId=Event&page=1&area_id=0&restaurant_id=&tag_id=&date="; page is read
            // when the background work runs.
            String parameters = "filterFormId=Event&page=" + page + "&area_id=" + areaID + "&restaurant_id=" + restaurantID + "&tag_id=" + tagID + filterEventsParametterDate;
            String webService = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/events/search.json";

            Log.d("EVENTS", webService + " " + parameters);

            RequestEntity returnHead = jsonFunctions.getJsonHttps(webService, parameters, "GET");
            // Shared field: it also gives the scroll listener the pageCount it checks.
            fragmentDealsEntity = jsonFunctions.ExtractDealsFromJson(returnHead.jsonObject);

            Log.d("EVENTS", String.valueOf(returnHead.jsonObject));
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // E.g. a task made while searchNumber was 3, followed by a theme tap that makes it 4,
            // is ignored here: no rows are added and page is not advanced.
            if (taskSearchNumber != searchNumber) return;
            // After page 1 arrives page becomes 2, the page the next scroll to the end will ask
            // for.
            page++;

            // The whole list is sorted again after each page, so rows of a new page can land among
            // those already shown.
            fragmentDealsEventsEntityList.addAll(fragmentDealsEntity.fragmentDealsEventsEntityList);
            Collections.sort(fragmentDealsEventsEntityList, new Comparator<FragmentDealsEventsEntity>() {
                @Override
                public int compare(final FragmentDealsEventsEntity object1, final FragmentDealsEventsEntity object2) {
                    // Compares bookable_start as text without case, with the arguments swapped, so
                    // the greater text comes first, e.g. B before A.
                    return object2.fragmentDealsEventEntity.bookable_start.compareToIgnoreCase(object1.fragmentDealsEventEntity.bookable_start);
                }
            });
            restaurantDealsAdapter.notifyDataSetChanged();


        }


    }

    /**
     * Loads the same filter options and adds the same placeholder rows as
     * RetrieveRestaurantDealsFilterOptionsTask, but sets no pushed tag before starting a search.
     */
    public class PushNotificationRetrieveRestaurantDealsFilterOptionsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            JSONfunctions jsonFunctions = new JSONfunctions();
            String webService = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/events/country.json";

            RequestEntity returnHead = jsonFunctions.getJsonHttps(webService, "", "GET");
            restaurantDealsFilterOptionsEntity = jsonFunctions.ExtractRestaurantDealsFilterOptionsFromJson(returnHead.jsonObject);

            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (!isAdded()) return;
            RestaurantDealsFilterOptionsRestaurantListEntity restaurantDealsFilterOptionsRestaurantListEntity = new RestaurantDealsFilterOptionsRestaurantListEntity();
            restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id = "";
            restaurantDealsFilterOptionsRestaurantListEntity.restaurant_name = getResources().getString(R.string.universal_restaurant);

            restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsRestaurantListEntityList.add(0, restaurantDealsFilterOptionsRestaurantListEntity);

            RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntity = new RestaurantDealsFilterOptionsTagsEntity();
            restaurantDealsFilterOptionsTagsEntity.tag_id = "";
            restaurantDealsFilterOptionsTagsEntity.tag_name = getResources().getString(R.string.universal_theme);

            restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList.add(0, restaurantDealsFilterOptionsTagsEntity);

            // Starts a search with whatever restaurant, tag, area and date the fields hold at this
            // point.
            getDeals();

        }
    }


}
