/*
 * Lists the time slots and ticket options for an event the user has already picked, prices them,
 * and sends a tapped option to the server for validation and then for an order summary. onCreate
 * reads the event and the requested ticket counts from the AppDataManager singleton and builds
 * priced EventOrderInfo entries through getAllRestaurantEvents and getAllRestaurantTickets. It
 * fills two list views, each sized to show all of its rows. A tap stores the entry in
 * AppDataManager and runs ValidateBookingTask, which chains into OrderSummaryTask when the user is
 * logged in and opens LoginActivity when not. OrderSummaryTask stores the summary and opens the
 * confirmation screen.
 */
package com.gartavik.users.fragments.Events;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.DinnerTicketsEventsRestaurantEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryItemEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.BookingEventsTicketsInformation;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.UtilEntities.DinnerBooksDealsCustomAdapter;
import com.gartavik.users.UtilEntities.DinnerTicketsOnlyDealsCustomAdapter;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Both list views are filled once in onCreate from shared singleton data, so nothing here
 * refreshes them if that data changes while the screen is open.
 */
public class BookDealActivitySelectAvailableTimes extends AppCompatActivity {

    TextView eventTitleName;
    TextView eventDate;
    TextView searchInfo;
    ListView listViewSelectShopEventItem;
    ListView listViewSelectTickets;
    Button buttonBack;
    /**
     * Holds one entry per requested ticket type, with its pax count, shop_item_id, title and date.
     * The same list is read by onCreate and by both pricing methods.
     */
    List<BookingEventsTicketsInformation> bookingEventsTicketsInformationList;


    /**
     * Only passes the call to the superclass. Whether the activity gets this call or is recreated
     * depends on the configChanges declared for it in the manifest.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_deal_select_info_available_times);
        this.eventTitleName = findViewById(R.id.activity_book_deal_select_info_available_times_event_place_name);
        this.eventDate = findViewById(R.id.activity_book_deal_select_info_available_times_event_date);
        this.searchInfo = findViewById(R.id.activity_book_deal_select_info_available_times_event_search_info);
        this.listViewSelectShopEventItem = findViewById(R.id.listViewSelectShoppingEventItemsBooks);
        this.buttonBack = findViewById(R.id.buttonBookEventSelectAvailableTimesBack);
        this.listViewSelectTickets = findViewById(R.id.listViewSelectShoppingEventItemsTickets);
        // Both objects must already be in AppDataManager before this screen starts, because they
        // are read at once with no null check.
        ShopEventDetailEntity shopEventDetailEntity = AppDataManager.getInstance().shopEventDetailEntity;
        bookingEventsTicketsInformationList = AppDataManager.getInstance().bookingEventsTicketsInformation;
        StringBuilder searchInfoString = new StringBuilder("Your search: \n");
        // Ticket types with a pax count of zero are skipped. For example, paxNumber 2 with title
        // "Adult" adds the line " - 2 x Adult".
        for (int i = 0; i < bookingEventsTicketsInformationList.size(); i++) {
            if (bookingEventsTicketsInformationList.get(i).paxNumber != 0) {
                // Html.fromHtml renders any markup in the stored title, so tags are not shown as
                // raw text.
                searchInfoString.append(" - ").append(bookingEventsTicketsInformationList.get(i).paxNumber).append(" x ").append(Html.fromHtml(bookingEventsTicketsInformationList.get(i).eventTitle)).append("\n");
            }
        }
        eventTitleName.setText(shopEventDetailEntity.eventDetailEventEntity.title);
        String dateString = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try {
            // The date of the first booking entry is used for the whole search, so the list needs
            // at least one entry. The index lookup is not covered by the ParseException catch.
            dateString = bookingEventsTicketsInformationList.get(0).date;
            // The stored date must match yyyy-MM-dd. It is then rewritten as day, full month name
            // and year in the device's default locale.
            Date date = inputFormat.parse(dateString);
            dateString = outputFormat.format(date);
            eventDate.setText("Date selected: " + dateString);
        } catch (ParseException e) {
            // On a parse failure the date label is never set and keeps whatever text the layout
            // gives it.
            e.printStackTrace();
        }
        searchInfo.setText(searchInfoString.toString());
        List<EventOrderInfoList> eventOrderInfoList = getAllRestaurantEvents();
        // Each restaurant header is followed by its bookable entries
        final ArrayList<Object> group_item = new ArrayList<>();
        for (int i = 0; i < eventOrderInfoList.size(); i++) {
            group_item.add(eventOrderInfoList.get(i).restaurantNameAndArea);
            group_item.addAll(eventOrderInfoList.get(i).eventOrderInfoList);
        }
        // group_item mixes String headers and EventOrderInfo rows in display order, and the
        // adapter receives this mixed list as is.
        final DinnerBooksDealsCustomAdapter mAdapter = new DinnerBooksDealsCustomAdapter(this, group_item);
        listViewSelectShopEventItem.setAdapter(mAdapter);
        // The height is fixed once here, after the adapter is set, so it matches the rows as they
        // are at this point.
        setListViewHeightBasedOnChildren(listViewSelectShopEventItem);

        // TICKETS
        List<EventOrderInfo> eventTicketList = getAllRestaurantTickets();
        // Ticket-only entries come as a flat list with no restaurant headers.
        final DinnerTicketsOnlyDealsCustomAdapter mAdapterTickets = new DinnerTicketsOnlyDealsCustomAdapter(this, eventTicketList);
        listViewSelectTickets.setAdapter(mAdapterTickets);
        setListViewHeightBasedOnChildren(listViewSelectTickets);


        listViewSelectShopEventItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items that are EventOrderInfo start a validation. Any other item type is
                // ignored.
                if (mAdapter.getItem(position) instanceof BookDealActivitySelectAvailableTimes.EventOrderInfo) {
                    Log.d("APP", "POSITION: ->" + ((EventOrderInfo) mAdapter.getItem(position)).secondHour);
                    // The chosen entry goes into the shared AppDataManager before validation runs,
                    // so it stays there even when validation fails.
                    AppDataManager.getInstance().eventOrderInfo = ((EventOrderInfo) mAdapter.getItem(position));
                    new BookDealActivitySelectAvailableTimes.ValidateBookingTask(((EventOrderInfo) mAdapter.getItem(position))).execute((Void) null);
                }
            }
        });

        listViewSelectTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list holds only EventOrderInfo entries, but it is checked the same way as
                // the restaurant list.
                if (mAdapterTickets.getItem(position) instanceof BookDealActivitySelectAvailableTimes.EventOrderInfo) {
                    Log.d("APP", "POSITION: ->" + ((EventOrderInfo) mAdapterTickets.getItem(position)).totalPrice);
                    AppDataManager.getInstance().eventOrderInfo = ((EventOrderInfo) mAdapterTickets.getItem(position));
                    new BookDealActivitySelectAvailableTimes.ValidateBookingTask(((EventOrderInfo) mAdapterTickets.getItem(position))).execute((Void) null);
                }
            }
        });


        // finish() closes this screen and returns to the previous one in the back stack.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Describes one priced, bookable choice. totalPrice includes the per-person fee times
     * totalPax, totalPriceWithOutFee does not, and customerFee is the per-person fee after the cap
     * or floor. Ticket entries leave restaurantID, areaID, restaurantNameAndArea and secondHour
     * unset. Only restaurant entries set realCalculatedCustomerFee.
     */
    public static class EventOrderInfo {
        public String restaurantNameAndArea;
        public String secondHourText;
        public String eventTitle;
        public String firstHour;
        public String secondHour;
        public int totalPax;
        public Double totalPrice;
        public String currencyName;
        public String restaurantID;
        public String areaID;
        public Double totalPriceWithOutFee;
        public Double customerFee;
        public Double realCalculatedCustomerFee;
        public List<ShopItemInfo> shopItemInfoList = new ArrayList<>();

        /**
         * Describes one matched ticket type inside an order. price is the unit ticket price and
         * amount the pax count. totalFee is amount times the settled per-person fee.
         * totalTicketTypeFee uses the shop's flat customer_fee instead.
         */
        public static class ShopItemInfo {
            public String shop_item_id;
            public String shop_category_item_id;
            public int amount;
            public String title;
            public int price;
            public int totalTicketTypeFee;
            public String currency;
            public Double totalFee;
        }
    }

    /**
     * Groups the entries of one restaurant under its "name - area" header. Because it is a
     * non-static inner class, each instance holds a reference to this activity.
     */
    public class EventOrderInfoList {
        public String restaurantNameAndArea;
        public List<EventOrderInfo> eventOrderInfoList = new ArrayList<>();

        EventOrderInfoList() {}
    }

    /**
     * Builds one group per restaurant of the event and one entry per display-order row of that
     * restaurant. A restaurant whose display-order list is empty still gets a group with no
     * entries, so only its header is listed.
     */
    public List<EventOrderInfoList> getAllRestaurantEvents() {
        ShopEventDetailEntity shopEventDetailEntity = AppDataManager.getInstance().shopEventDetailEntity;
        List<EventOrderInfoList> eventOrderInfoListRestaurants = new ArrayList<>();
        for (int i = 0; i < shopEventDetailEntity.dinnerTicketsEventEntity.dinnerTicketsEventsRestaurantEntityList.size(); i++) {
            DinnerTicketsEventsRestaurantEntity dinnerTicketsEventsRestaurantEntity = shopEventDetailEntity.dinnerTicketsEventEntity.dinnerTicketsEventsRestaurantEntityList.get(i);
            EventOrderInfoList eventOrderInfoList = new EventOrderInfoList();
            eventOrderInfoList.restaurantNameAndArea = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.name + " - " + dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_name;
            if (dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.size() != 0) {
                for (int j = 0; j < dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.size(); j++) {
                    EventOrderInfo eventOrderInfo = new EventOrderInfo();
                    eventOrderInfo.restaurantID = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.id;
                    eventOrderInfo.areaID = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_id;
                    eventOrderInfo.restaurantNameAndArea = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.name + " - " + dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_name;
                    // shop_category_key and time_key are used as list indexes into the
                    // restaurant's shop-category list and time list. Each must therefore be a
                    // valid position in its list.
                    int displayOrderShopCategoryID = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.get(j).shop_category_key;
                    // The backend's missing value arrives here as the text "null", not as a Java
                    // null. Such a start time gives an empty firstHour.
                    if (!dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.get(displayOrderShopCategoryID).start_time.equals("null"))
                        eventOrderInfo.firstHour = Utils.getTimeWithoutSeconds(dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.get(displayOrderShopCategoryID).start_time);
                    else {
                        eventOrderInfo.firstHour = "";
                    }
                    eventOrderInfo.eventTitle = shopEventDetailEntity.dinnerTicketsEventEntity.title;
                    int displayOrderTimeID = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.get(j).time_key;
                    if (!dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantTimeEntityList.get(displayOrderTimeID).time.equals("null")) {
                        eventOrderInfo.secondHour = dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantTimeEntityList.get(displayOrderTimeID).time;
                    } else {
                        // The literal "no time" becomes secondHour and is later sent as
                        // Booking[time] if this entry is ordered.
                        eventOrderInfo.secondHour = "no time";
                    }
                    eventOrderInfo.secondHourText = "Reservation";

                    Double totalPrice = 0.0;
                    int totalPax = 0;
                    // totalPax counts every requested ticket type, but totalPrice adds only types
                    // whose shop_item_id is in this category. For example, Adult x2 at 50 that
                    // matches plus Child x1 that does not gives totalPax 3 and totalPrice 100.
                    for (int k = 0; k < bookingEventsTicketsInformationList.size(); k++) {
                        totalPax += bookingEventsTicketsInformationList.get(k).paxNumber;
                        for (EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity : dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.get(displayOrderShopCategoryID).eventRestaurantShopCategoryItemEntityList) {
                            if (eventRestaurantShopCategoryItemEntity.shop_item_id.equals(bookingEventsTicketsInformationList.get(k).shop_item_id)) {
                                totalPrice += eventRestaurantShopCategoryItemEntity.tickets_price * bookingEventsTicketsInformationList.get(k).paxNumber;
                            }
                        }
                    }
                    // The per-person fee is the rate percentage of the ticket total, divided by
                    // all pax. For example, rate 10, total 200 and 4 pax give 10 / 100.0 * 200 / 4
                    // = 5.0.
                    double realCalculatedCustomerFee = (shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate / 100.0 * totalPrice) / totalPax;
                    eventOrderInfo.realCalculatedCustomerFee = realCalculatedCustomerFee;
                    // A positive max_customer_fee below the calculated fee caps it. With max 3 and
                    // a calculated 5, customerFee becomes 3, and the flat-fee floor below is not
                    // applied.
                    if (shopEventDetailEntity.eventDetailShopEntity.max_customer_fee != null &&
                            shopEventDetailEntity.eventDetailShopEntity.max_customer_fee > 0 &&
                            shopEventDetailEntity.eventDetailShopEntity.max_customer_fee < realCalculatedCustomerFee) {
                        eventOrderInfo.customerFee = shopEventDetailEntity.eventDetailShopEntity.max_customer_fee;
                    } else {
                        // Without a cap, the larger of the calculated fee and the flat
                        // customer_fee is used. A calculated 5 against a flat 6 gives 6.
                        if (realCalculatedCustomerFee > shopEventDetailEntity.eventDetailShopEntity.customer_fee) {
                            eventOrderInfo.customerFee = realCalculatedCustomerFee;
                        } else {
                            eventOrderInfo.customerFee = shopEventDetailEntity.eventDetailShopEntity.customer_fee;
                        }
                    }


                    // This second pass over the same matches runs after customerFee is settled,
                    // because each item's totalFee is computed from it.
                    for (int k = 0; k < bookingEventsTicketsInformationList.size(); k++) {
                        for (EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity : dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.get(displayOrderShopCategoryID).eventRestaurantShopCategoryItemEntityList) {
                            if (eventRestaurantShopCategoryItemEntity.shop_item_id.equals(bookingEventsTicketsInformationList.get(k).shop_item_id)) {
                                EventOrderInfo.ShopItemInfo shopItemInfo = new EventOrderInfo.ShopItemInfo();
                                shopItemInfo.price = eventRestaurantShopCategoryItemEntity.tickets_price;
                                shopItemInfo.amount = bookingEventsTicketsInformationList.get(k).paxNumber;
                                // The compound assignment narrows to int, so a fractional product
                                // drops its fraction. A flat fee of 1.5 for 3 pax stores 4.
                                shopItemInfo.totalTicketTypeFee += shopEventDetailEntity.eventDetailShopEntity.customer_fee * bookingEventsTicketsInformationList.get(k).paxNumber;
                                shopItemInfo.shop_category_item_id = eventRestaurantShopCategoryItemEntity.id;
                                shopItemInfo.totalFee = bookingEventsTicketsInformationList.get(k).paxNumber * eventOrderInfo.customerFee;
                                shopItemInfo.shop_item_id = eventRestaurantShopCategoryItemEntity.shop_item_id;
                                shopItemInfo.title = eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title;
                                shopItemInfo.currency = shopEventDetailEntity.eventDetailCurrencyEntity.name;
                                eventOrderInfo.shopItemInfoList.add(shopItemInfo);
                            }
                        }
                        // These totals depend only on values fixed before this loop, so every pass
                        // writes the same result. If the booking list is empty the loop never runs
                        // and they stay null. With 200 in tickets, a fee of 6 and 4 pax,
                        // totalPrice is 224.0.
                        eventOrderInfo.totalPrice = totalPrice + (eventOrderInfo.customerFee * totalPax);
                        eventOrderInfo.totalPriceWithOutFee = totalPrice;
                        eventOrderInfo.totalPax = totalPax;
                        eventOrderInfo.currencyName = shopEventDetailEntity.eventDetailCurrencyEntity.name;
                    }
                    eventOrderInfoList.eventOrderInfoList.add(eventOrderInfo);
                }
            }
            eventOrderInfoListRestaurants.add(eventOrderInfoList);
        }
        return eventOrderInfoListRestaurants;
    }


    /**
     * Builds one ticket-only entry for each shop category of the shop that has at least one item.
     * A category with no items is not added. The per-item loop repeats the same matching each
     * time, and the last pass's values are the ones kept.
     */
    public List<EventOrderInfo> getAllRestaurantTickets() {
        ShopEventDetailEntity shopEventDetailEntity = AppDataManager.getInstance().shopEventDetailEntity;
        List<EventOrderInfo> eventOrderInfoListTickets = new ArrayList<>();
        if (shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.size() > 0) {
            for (int j = 0; j < shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.size(); j++) {
                EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.get(j);
                EventOrderInfo eventOrderInfo = new EventOrderInfo();
                // As in the restaurant rows, a start time holding the text "null" gives an empty
                // firstHour.
                if (!eventRestaurantShopCategoryEntity.start_time.equals("null")) {
                    eventOrderInfo.firstHour = Utils.getTimeWithoutSeconds(eventRestaurantShopCategoryEntity.start_time);
                } else {
                    eventOrderInfo.firstHour = "";
                }
                eventOrderInfo.eventTitle = shopEventDetailEntity.eventDetailEventEntity.title;

                if (eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.size() != 0) {
                    for (int i = 0; i < eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.size(); i++) {

                        Double totalPrice = 0.0;
                        int totalPax = 0;
                        // Each pass matches every requested ticket type again, so the items of the
                        // passes before are dropped rather than listed twice.
                        eventOrderInfo.shopItemInfoList.clear();

                        for (int k = 0; k < bookingEventsTicketsInformationList.size(); k++) {
                            // totalPax again sums every requested type, while totalPrice and the
                            // item list take only types that match this category.
                            totalPax += bookingEventsTicketsInformationList.get(k).paxNumber;
                            for (EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity : eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList) {
                                if (eventRestaurantShopCategoryItemEntity.shop_item_id.equals(bookingEventsTicketsInformationList.get(k).shop_item_id)) {
                                    totalPrice += eventRestaurantShopCategoryItemEntity.tickets_price * bookingEventsTicketsInformationList.get(k).paxNumber;
                                    EventOrderInfo.ShopItemInfo shopItemInfo = new EventOrderInfo.ShopItemInfo();
                                    shopItemInfo.price = eventRestaurantShopCategoryItemEntity.tickets_price;
                                    shopItemInfo.amount = bookingEventsTicketsInformationList.get(k).paxNumber;
                                    // The compound assignment narrows the flat-fee product to int.
                                    shopItemInfo.totalTicketTypeFee += shopEventDetailEntity.eventDetailShopEntity.customer_fee * bookingEventsTicketsInformationList.get(k).paxNumber;
                                    shopItemInfo.shop_category_item_id = eventRestaurantShopCategoryItemEntity.id;
                                    shopItemInfo.shop_item_id = eventRestaurantShopCategoryItemEntity.shop_item_id;
                                    shopItemInfo.title = eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title;
                                    shopItemInfo.currency = shopEventDetailEntity.eventDetailCurrencyEntity.name;
                                    eventOrderInfo.shopItemInfoList.add(shopItemInfo);
                                }
                            }
                        }
                        double customerFee = 0;
                        // The US symbols make the decimal separator a dot, so Double.parseDouble
                        // can read the text back under any device locale.
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", otherSymbols);

                        // Fee per person, rounded to two decimals
                        customerFee = (shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate / 100.0 * totalPrice) / totalPax;
                        // Formatting then parsing rounds to two decimals with DecimalFormat's
                        // default half-even rounding. For example, 1.6666 becomes "1.67" and then
                        // 1.67.
                        customerFee = Double.parseDouble(decimalFormat.format(customerFee));
                        // This path has no max_customer_fee cap. The rounded fee is raised to the
                        // flat customer_fee when it is lower.
                        if (customerFee > shopEventDetailEntity.eventDetailShopEntity.customer_fee) {
                            eventOrderInfo.customerFee = customerFee;
                        } else {
                            eventOrderInfo.customerFee = shopEventDetailEntity.eventDetailShopEntity.customer_fee;
                        }
                        // As on the restaurant rows, each item's fee is its amount times the
                        // settled per-person fee.
                        for (EventOrderInfo.ShopItemInfo shopItemInfo : eventOrderInfo.shopItemInfoList) {
                            shopItemInfo.totalFee = shopItemInfo.amount * eventOrderInfo.customerFee;
                        }

                        // With 120 in tickets, a settled fee of 3.0 and 2 pax, totalPrice is
                        // 126.0.
                        eventOrderInfo.totalPrice = totalPrice + (eventOrderInfo.customerFee * totalPax);
                        eventOrderInfo.totalPriceWithOutFee = totalPrice;
                        eventOrderInfo.totalPax = totalPax;
                        eventOrderInfo.currencyName = shopEventDetailEntity.eventDetailCurrencyEntity.name;
                    }
                    eventOrderInfoListTickets.add(eventOrderInfo);
                }
            }
        }
        return eventOrderInfoListTickets;
    }


    /**
     * Fixes the list's height to the full height of all its rows, so the list itself never needs
     * to scroll. A list with no adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row each time, so the
            // rows are measured without reusing views.
            View view = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses the unspecified spec with size 0, so each row reports the height
            // it wants for its content.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, three rows of 100 px with 2 px dividers
        // give 300 + 2 * 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Holds the fields taken from the validate_booking response. Of these, onPostExecute reads
     * only conditionsScript.
     */
    public static class Validation {
        public String isValid;
        public String conditionsScript;
        public String conditionFormData;
    }

    /**
     * Validates the chosen restaurant, area, date and pax with the server before an order is
     * built. On success it hands the same item to OrderSummaryTask.
     */
    class ValidateBookingTask extends AsyncTask<Void, Void, Boolean> {

        String myParams;
        RequestEntity requestEntity;
        Validation validation;
        JSONfunctions myJson;
        EventOrderInfo item;
        String deal_id;

        ValidateBookingTask(EventOrderInfo item) {
            this.item = item;
            // The form body is built once here, when the task is created. Values are appended as
            // they are, unlike restaurant_area in OrderSummaryTask, which goes through Uri.encode.
            this.myParams = "RestaurantBooking[restaurant_id]=" + item.restaurantID;
            this.myParams += "&RestaurantBooking[area_config_id]=" + item.areaID;
            // The date and time come from the shared dealSelectionDate, not from the tapped item.
            this.myParams += "&RestaurantBooking[b_date_time]=" + AppDataManager.getInstance().dealSelectionDate;
            this.myParams += "&RestaurantBooking[b_pax]=" + item.totalPax;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            myJson = new JSONfunctions();
            // The URL is made of the API base, the language path and the language code. All three
            // are read from AppDataManager when the task runs in the background.
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/eventbooking/validate_booking.json";
            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(url, myParams, "POST");
            validation = myJson.ExtractValidationFromJson(requestEntity.jsonObject);
            // Always returns true, so onPostExecute decides what to do from requestEntity and
            // validation.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity != null) {
                if (requestEntity.status == 200 || requestEntity.status == 201) {
                    // Only an empty conditionsScript goes on to the login check and the order
                    // step.
                    if (validation.conditionsScript.equals("")) {
                        // The user counts as logged in when an email and password are both stored,
                        // or when a token is.
                        if ((UserDataManager.getInstance().userEmail != null && UserDataManager.getInstance().userPassword != null) || UserDataManager.getInstance().token != null) {
                            new BookDealActivitySelectAvailableTimes.OrderSummaryTask(item).execute((Void) null);
                        } else {
                            // logInRoute is set before LoginActivity starts, so the login screen
                            // can tell that it was opened from an event booking.
                            AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromEvent;
                            Intent intent = new Intent(BookDealActivitySelectAvailableTimes.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                        }
                    }
                } else {
                    // For a status other than 200 or 201, the server's message is shown to the
                    // user.
                    String message = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    Toast toast = Toast.makeText(BookDealActivitySelectAvailableTimes.this, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(BookDealActivitySelectAvailableTimes.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Posts the chosen entry and its ticket items to the order_summary endpoint. If the status is
     * 200 or 201, it shares the parsed summary through AppDataManager and opens
     * BookDealActivityConfirmation.
     */
    class OrderSummaryTask extends AsyncTask<Void, Void, Boolean> {
        StringBuilder myParams = new StringBuilder();
        RequestEntity requestEntity;
        EventOrderSummaryEntity eventOrderSummaryEntity = new EventOrderSummaryEntity();

        OrderSummaryTask(EventOrderInfo item) {
            myParams.append("Booking[area_id]=").append(item.areaID);
            myParams.append("&Booking[pax]=").append(item.totalPax);
            // Only this value is URL-encoded, because the "name - area" text holds spaces and may
            // hold other reserved characters.
            myParams.append("&Booking[restaurant_area]=").append(Uri.encode(item.restaurantNameAndArea));
            myParams.append("&Booking[time]=").append(item.secondHour);
            for (int i = 0; i < item.shopItemInfoList.size(); i++) {
                // Each ticket type adds four fields keyed by its shop_category_item_id. For
                // example, id 7 with amount 2, fee 10.0 and price 50 adds OrderItem[7][amount]=2,
                // OrderItem[7][fee]=10.0, OrderItem[7][price]=50 and
                // OrderItem[7][shop_category_item_id]=7.
                myParams.append("&OrderItem[").append(item.shopItemInfoList.get(i).shop_category_item_id).append("][amount]=").append(item.shopItemInfoList.get(i).amount);
                myParams.append("&OrderItem[").append(item.shopItemInfoList.get(i).shop_category_item_id).append("][fee]=").append(item.shopItemInfoList.get(i).totalFee);
                myParams.append("&OrderItem[").append(item.shopItemInfoList.get(i).shop_category_item_id).append("][price]=").append(item.shopItemInfoList.get(i).price);
                myParams.append("&OrderItem[").append(item.shopItemInfoList.get(i).shop_category_item_id).append("][shop_category_item_id]=").append(item.shopItemInfoList.get(i).shop_category_item_id);
            }
            // The availability value is sent as fixed text, spaces included.
            myParams.append("&Order[availability]=tickets and dinner");
            myParams.append("&Order[currency_id]=").append(AppDataManager.getInstance().eventDetailEntity.eventDetailCurrencyEntity.id);
            myParams.append("&Order[item_date]=").append(AppDataManager.getInstance().dealSelectionDate);
            myParams.append("&Order[restaurant_id]=").append(item.restaurantID);
            // StringBuilder appends the Double in Java's default form, so 224 is sent as 224.0.
            myParams.append("&Order[total_price]=").append(item.totalPrice);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions myJson = new JSONfunctions();
            // The path ends with the id of the current deals event, which is read from
            // AppDataManager.
            String url = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/eventbooking/order_summary/" + AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id + ".json";
            requestEntity = myJson.getJsonHttpsWithNoDataSeparator(url, myParams.toString(), "POST");
            eventOrderSummaryEntity = myJson.ExtractEventOrderSummaryFromJson(requestEntity.jsonObject);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                // The summary is placed in the singleton before the confirmation screen starts, so
                // that screen can read it.
                AppDataManager.getInstance().eventOrderSummaryEntity = eventOrderSummaryEntity;
                Intent intent = new Intent(BookDealActivitySelectAvailableTimes.this, BookDealActivityConfirmation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            } else {
                // On failure only the numeric HTTP status is shown, not a message from the server.
                Toast toast = Toast.makeText(BookDealActivitySelectAvailableTimes.this, String.valueOf(requestEntity.status), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }

        }
    }
}
