/*
 * Lets the user pick one of an event's bookable days on a calendar and a quantity for each shop
 * item offered that day, then submits the order and opens the available-times screen. onCreate
 * reads the event from the AppDataManager singleton and builds the calendar, which preselects the
 * first day and fetches its items. Only then does it attach the date listener, because the
 * fragment exists only after that call. Each date fetch runs GetEventShopCategoryItemsTask, whose
 * result rebuilds the item rows and spinnerShoppingCategoryItemList. The book button reads that
 * list and dateGlobalSelect to build form parameters for GetShopEventDetailTask, which stores its
 * answer in the singleton before starting the next activity.
 */
package com.gartavik.users.fragments.Events;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.gartavik.users.Caldroid.caldroid_lib.CaldroidFragment;
import com.gartavik.users.Caldroid.caldroid_lib.CaldroidListener;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;
import com.gartavik.users.Entities.ShopItemsEntities.ShopItemEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.BookingEventsTicketsInformation;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookDealActivitySelectDetails extends AppCompatActivity{
    CaldroidFragment caldroidFragment;
    EventDetailEntity eventDetailEntity;
    TextView eventTitle;
    Button bookDeal;
    Button buttonBack;
    LinearLayout linearLayoutShoppingItems;

    /**
     * One entry per item row currently shown under linearLayoutShoppingItems, in the same order;
     * it is cleared and refilled each time a day's items arrive, and the book button reads it to
     * build the order.
     */
    List<SpinnerShoppingCategoryItem> spinnerShoppingCategoryItemList = new ArrayList<>();

    /**
     * The day currently painted blue and used for the order; populateCaldroidWithEventDates sets
     * it to the first event day and each calendar tap replaces it.
     */
    Date dateGlobalSelect;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_deal_select_detailes);

        bookDeal = (Button) findViewById(R.id.button_activity_book_deal_select);
        linearLayoutShoppingItems = (LinearLayout) findViewById(R.id.LinearLayoutShoppingCategoryItem);
        eventTitle = (TextView) findViewById(R.id.activity_book_deal_select_info_event_title);
        buttonBack = (Button) findViewById(R.id.buttonBookDealsSelectDetailsBack);

        // Must be read before populateCaldroidWithEventDates runs, since that method takes the
        // event title and the list of bookable days from this entity.
        eventDetailEntity = AppDataManager.getInstance().eventDetailEntity;

        //SetupCalendar
        populateCaldroidWithEventDates();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                //set old date
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_green));
                // The previously chosen day is repainted green before the tapped one is marked, so
                // only one day stays blue; e.g. moving from the 3rd to the 10th turns the 3rd
                // green and the 10th blue.
                caldroidFragment.setBackgroundDrawableForDate(colorDrawable, dateGlobalSelect);
                caldroidFragment.setTextColorForDate(R.color.white,dateGlobalSelect);

                caldroidFragment.setSelectedDate(date);

                colorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_blue));
                caldroidFragment.setBackgroundDrawableForDate(colorDrawable, date);
                caldroidFragment.setTextColorForDate(R.color.white,date);

                caldroidFragment.refreshView();

                // Recorded before the fetch starts, so the book button and the next tap already
                // use the new day while its items are still loading; the rows themselves change
                // only when the task finishes.
                dateGlobalSelect = date;
                new BookDealActivitySelectDetails.GetEventShopCategoryItemsTask(eventDetailEntity.eventDetailEventEntity.id, Utils.setDateToYYMMDDAPIFormat(date)).execute((Void) null);
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {
            }

        };
        // Attached only after populateCaldroidWithEventDates has created caldroidFragment; calling
        // setCaldroidListener before that would act on a null field.
        caldroidFragment.setCaldroidListener(listener);

        bookDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the last finished fetch for the chosen day returned no
                // items, or none has finished yet, so there is nothing to order.
                if(spinnerShoppingCategoryItemList != null && spinnerShoppingCategoryItemList.size() > 0){
                    StringBuilder orderParamsToServer = new StringBuilder();
                    List<BookingEventsTicketsInformation> bookingEventsTicketsInformationList = new ArrayList<>();
                    Boolean verifyAtLeastOneSelected = false;
                    // Builds a form-encoded body; e.g. items 7 and 9 with spinner values 2 and 0
                    // give
                    // Order[item_date]=<date>&OrderItem[7][amount]=2&OrderItem[7][shop_item_id]=7&OrderItem[9][amount]=0&OrderItem[9][shop_item_id]=9&
                    // before the last character is cut.
                    orderParamsToServer.append("Order[item_date]=").append(Utils.setDateToYYMMDDAPIFormat(dateGlobalSelect)).append("&");
                    for(int i=0; i<spinnerShoppingCategoryItemList.size(); i++){
                        BookingEventsTicketsInformation bookingEventsTicketsInformation = new BookingEventsTicketsInformation();
                        // Spinner entries are the strings built in addSpinnerPaxNumber, so "0"
                        // means none of that item; any other value marks the order as having
                        // something selected.
                        if(!spinnerShoppingCategoryItemList.get(i).spinnerItem.getSelectedItem().toString().equals("0")){
                            verifyAtLeastOneSelected = true;
                        }
                        // Every row is appended and stored, including rows left at 0, so the
                        // request and the booking list both cover the full item set for the day.
                        orderParamsToServer.append("OrderItem[").append(spinnerShoppingCategoryItemList.get(i).shopItemEntity.id).append("][amount]=").append(spinnerShoppingCategoryItemList.get(i).spinnerItem.getSelectedItem());
                        orderParamsToServer.append("&OrderItem[").append(spinnerShoppingCategoryItemList.get(i).shopItemEntity.id).append("][shop_item_id]=").append(spinnerShoppingCategoryItemList.get(i).shopItemEntity.id).append("&");

                        bookingEventsTicketsInformation.eventTitle = spinnerShoppingCategoryItemList.get(i).shopItemEntity.title;
                        // Every spinner entry comes from String.valueOf of a non-negative int, so
                        // parseInt receives a plain decimal number here.
                        bookingEventsTicketsInformation.paxNumber = Integer.parseInt(spinnerShoppingCategoryItemList.get(i).spinnerItem.getSelectedItem().toString());
                        bookingEventsTicketsInformation.date = Utils.setDateToYYMMDDAPIFormat(dateGlobalSelect);
                        bookingEventsTicketsInformation.shop_item_id = spinnerShoppingCategoryItemList.get(i).shopItemEntity.id;
                        bookingEventsTicketsInformationList.add(bookingEventsTicketsInformation);

                    }
                    // Drop the trailing "&"
                    String orederParamsToServerFinal = orderParamsToServer.substring(0, orderParamsToServer.length() - 1);
                    // The builder is emptied and refilled with the trimmed text so the later
                    // toString() sends the body without its final "&".
                    orderParamsToServer.setLength(0);
                    orderParamsToServer.append(orederParamsToServerFinal);

                    //Check if at least one item has quantity > 0
                    if(verifyAtLeastOneSelected){
                        // The chosen day and per-item counts are written to the singleton before
                        // the request starts, and only when at least one count is above 0.
                        AppDataManager.getInstance().dealSelectionDate = Utils.setDateToYYMMDDAPIFormat(dateGlobalSelect);
                        AppDataManager.getInstance().bookingEventsTicketsInformation = bookingEventsTicketsInformationList;
                        new BookDealActivitySelectDetails.GetShopEventDetailTask(AppDataManager.getInstance().eventDetailEntity.eventDetailEventEntity.id, orderParamsToServer.toString()).execute((Void) null);
                    }else{
                        Toast toast = Toast.makeText(BookDealActivitySelectDetails.this, "Select at least one menu!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }

                }else{
                    Toast toast = Toast.makeText(BookDealActivitySelectDetails.this, "No menu available!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }

            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDealActivitySelectDetails.this.finish();
            }
        });
    }

    /**
     * Fills one item's quantity spinner with the whole numbers from min_minimum_quantity to
     * max_maximum_quantity, puts "0" first if the range lacks it, and selects that first entry.
     * E.g. min 2 and max 5 give 0, 2, 3, 4, 5; min 0 and max 3 give 0, 1, 2, 3; a min above the
     * max leaves only 0.
     */
    public void addSpinnerPaxNumber(Spinner spinnerPaxNumber, ShopItemEntity shopItemEntity){
        Integer max = 0;
        Integer min = 0;
        Integer maxQuantity = 0;
        Integer maxDefaultQuantity = 0;

        // Each count field falls back to 0 when its text is not a number, and a decimal is cut to
        // its whole part; only min and maxQuantity shape the list built below.
        if(shopItemEntity.max_tickets_available.matches("\\d+(?:\\.\\d+)?")){
            // E.g. "3.7" matches and becomes 3, while "abc" or "-2" fails the pattern and leaves
            // 0; since a minus sign never matches, every value here is at least 0.
            max = (int) Double.parseDouble(shopItemEntity.max_tickets_available);
        }

        if(shopItemEntity.min_minimum_quantity.matches("\\d+(?:\\.\\d+)?")){
            min = (int) Double.parseDouble(shopItemEntity.min_minimum_quantity);
        }

        if(shopItemEntity.max_maximum_quantity.matches("\\d+(?:\\.\\d+)?")){
            maxQuantity = (int) Double.parseDouble(shopItemEntity.max_maximum_quantity);
        }

        if(shopItemEntity.max_default_quantity.matches("\\d+(?:\\.\\d+)?")){
            maxDefaultQuantity = (int) Double.parseDouble(shopItemEntity.max_default_quantity);
        }

        List<String> paxNumber = new ArrayList<String>();
        for(int i=min; i<=maxQuantity; i++){
            paxNumber.add(String.valueOf(i));
        }

        //add 0 to the list
        if(!paxNumber.contains(String.valueOf(0))){
            // Inserted at index 0, so "0" is always the first entry and the one setSelection(0)
            // picks; when min is 0 the loop has already placed it there.
            paxNumber.add(0, String.valueOf(0));
        }

        final ArrayAdapter<String> spinnerPeopleNumberAdapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_item_deals, paxNumber);
        spinnerPaxNumber.setAdapter(spinnerPeopleNumberAdapter);

        //set selectedItems
        spinnerPaxNumber.setSelection(0);

    }

    /**
     * Creates the calendar fragment for the current month (Calendar.MONTH is zero-based, hence the
     * + 1), places it in calendar_select_deal, sets the event title, and marks each day in
     * eventDetailEntity.days: the first blue, selected and fetched, the rest green, with only
     * those days enabled.
     */
    public void populateCaldroidWithEventDates(){
        //Calendar
        Calendar cal = Calendar.getInstance();
        // Create a calendarFragment
        caldroidFragment = new CaldroidFragment();
        // Setup arguments
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
        args.putBoolean("monthYearTitleUpperCase", false);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar_select_deal, caldroidFragment);
        t.commit();

        eventTitle.setText(eventDetailEntity.eventDetailEventEntity.title);

        if(caldroidFragment != null){
            ArrayList<Date> dateArrayList = new ArrayList<>();
            for(int i=0; i<eventDetailEntity.days.size(); i++){
                // Each entry of days is an API date string turned into a Date through Utils before
                // it can be coloured or enabled.
                Date date = Utils.setDateFromAPIFormatYYYYMMDD(eventDetailEntity.days.get(i));
                dateArrayList.add(date);
                // The first listed day becomes the initial selection: painted blue, stored in
                // dateGlobalSelect, and its items fetched with the day string from the entity as
                // received, rather than with a reformatted Date as onSelectDate does.
                if(i == 0){
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_blue));
                    caldroidFragment.setBackgroundDrawableForDate(colorDrawable, date);
                    caldroidFragment.setTextColorForDate(R.color.white,date);
                    dateGlobalSelect = date;
                    //Show data for first date
                    new BookDealActivitySelectDetails.GetEventShopCategoryItemsTask(eventDetailEntity.eventDetailEventEntity.id, eventDetailEntity.days.get(i)).execute((Void) null);
                }else{
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_green));
                    caldroidFragment.setBackgroundDrawableForDate(colorDrawable, date);
                    caldroidFragment.setTextColorForDate(R.color.white,date);
                }
                // Called on every pass with the growing list, so after the last day every event
                // day is enabled and the arguments and colours are applied; with an empty days
                // list none of this runs and no items are fetched.
                caldroidFragment.setEnableDates(dateArrayList);
                caldroidFragment.setArguments(args);
                caldroidFragment.refreshView();
            }
        }
    }

    /**
     * Fetches the shop items for one event and day, then replaces the item rows. The request is a
     * POST with an empty parameter string to a URL built from the singleton's API base, its
     * language parts, the id and the day. onPostExecute runs on the UI thread, so rebuilding the
     * views and spinnerShoppingCategoryItemList there keeps the list in step with what is shown.
     */
    class GetEventShopCategoryItemsTask extends AsyncTask<Void, Void, Boolean> {
        String deal_id;
        String myDate;
        List<ShopItemEntity> shopItemEntityList;

        GetEventShopCategoryItemsTask(String deal_id, String myDate) {
            this.deal_id = deal_id;
            this.myDate = myDate;
            shopItemEntityList = new ArrayList<>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONParser = new JSONfunctions();
            String params_of_search = "";

            String url_of_search = AppDataManager.getInstance().apiURL+AppDataManager.getInstance().appURLLanguage+"/"+ AppDataManager.getInstance().appLanguage+"/eventbooking/shop_category_items/"+deal_id+"/"+myDate+".json";
            RequestEntity requestEntity = JSONParser.getJsonHttps(url_of_search, params_of_search, "POST");
            shopItemEntityList =
                    JSONParser.ExtractShopCategoryItemsFromJson(requestEntity.jsonObject);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Old rows and their list entries are removed together; keeping either would let the
            // book button send items from a previously chosen day.
            linearLayoutShoppingItems.removeAllViews();
            spinnerShoppingCategoryItemList.clear();

            for(int i=0; i<shopItemEntityList.size(); i++){
                final ShopItemEntity shopItemEntity = shopItemEntityList.get(i);
                //Row with a quantity spinner and the item title
                LinearLayout shoppingLineItemLinearLayout = new LinearLayout(BookDealActivitySelectDetails.this);
                LinearLayout.LayoutParams paramsShoppingLineItemLinearLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so the 50 here and the leftMargin below are pixel
                // values, not density-independent units.
                paramsShoppingLineItemLinearLayout.setMargins(0,50,0,0);
                shoppingLineItemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                shoppingLineItemLinearLayout.setLayoutParams(paramsShoppingLineItemLinearLayout);

                Spinner shoppingLineItemSpinner = new Spinner(BookDealActivitySelectDetails.this);
                LinearLayout.LayoutParams paramsShoppingLineItemSpinner = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shoppingLineItemSpinner.setBackgroundResource(R.drawable.spinner_bg_book_deals_red_arrow);
                shoppingLineItemSpinner.setLayoutParams(paramsShoppingLineItemSpinner);
                // addSpinnerPaxNumber always leaves at least the entry "0" selected, so the book
                // button's getSelectedItem has a value to read for each recorded spinner.
                addSpinnerPaxNumber(shoppingLineItemSpinner, shopItemEntity);

                SpinnerShoppingCategoryItem spinnerShoppingCategoryItem = new SpinnerShoppingCategoryItem();
                spinnerShoppingCategoryItem.shopItemEntity = shopItemEntity;
                spinnerShoppingCategoryItem.spinnerItem = shoppingLineItemSpinner;
                spinnerShoppingCategoryItemList.add(spinnerShoppingCategoryItem);

                shoppingLineItemLinearLayout.addView(shoppingLineItemSpinner);

                TextView shoppingLineItemTextView = new TextView(BookDealActivitySelectDetails.this);
                LinearLayout.LayoutParams paramsShoppingLineItemTextView = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsShoppingLineItemTextView.gravity = Gravity.CENTER_VERTICAL;
                paramsShoppingLineItemTextView.leftMargin = 50;
                shoppingLineItemTextView.setLayoutParams(paramsShoppingLineItemTextView);
                // Item titles are rendered as HTML, so markup in the title shows as formatting
                // rather than as literal tags.
                shoppingLineItemTextView.setText(Html.fromHtml(shopItemEntity.title));
                shoppingLineItemLinearLayout.addView(shoppingLineItemTextView);

                linearLayoutShoppingItems.addView(shoppingLineItemLinearLayout);
            }
        }
    }

    /**
     * Submits the order body to times_overview, stores the parsed ShopEventDetailEntity in the
     * singleton, and only after that starts BookDealActivitySelectAvailableTimes with a slide
     * animation.
     */
    class GetShopEventDetailTask extends AsyncTask<Void, Void, Boolean> {
        String deal_id;
        String myParams;
        ShopEventDetailEntity shopEventDetailEntity;

        GetShopEventDetailTask(String deal_id, String myParams) {
            this.deal_id = deal_id;
            this.myParams = myParams;
            shopEventDetailEntity = new ShopEventDetailEntity();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONParser = new JSONfunctions();

            String url_of_search = AppDataManager.getInstance().apiURL+AppDataManager.getInstance().appURLLanguage+"/"+AppDataManager.getInstance().appLanguage+"/eventbooking/times_overview/"+deal_id+".json";
            RequestEntity requestEntity = JSONParser.getJsonHttpsWithNoDataSeparator(url_of_search, myParams, "POST", "JSON");
            shopEventDetailEntity =
                    JSONParser.ExtractShopEventDetailFromJson(requestEntity.jsonObject);
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            AppDataManager.getInstance().shopEventDetailEntity = shopEventDetailEntity;
            Intent bookDealsSelectDetails2Activity = new Intent(BookDealActivitySelectDetails.this, BookDealActivitySelectAvailableTimes.class);
            BookDealActivitySelectDetails.this.startActivity(bookDealsSelectDetails2Activity);
            // Called right after startActivity so the slide animations apply to this transition.
            BookDealActivitySelectDetails.this.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * Pairs a row's spinner with the item it counts, so the book button reads both the amount and
     * the item id from one list entry.
     */
    public class SpinnerShoppingCategoryItem{
        Spinner spinnerItem;
        ShopItemEntity shopItemEntity = new ShopItemEntity();
    }
}
