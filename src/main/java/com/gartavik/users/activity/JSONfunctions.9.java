package com.gartavik.users.activity;

import android.util.Log;

import com.gartavik.users.Entities.BookingSetupEntity;
import com.gartavik.users.Entities.PointsEntities.AllPointsEntity;
import com.gartavik.users.Entities.PointsEntities.PointsEntity;
import com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards.MyTicketsAndGiftCardsActivity;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into entities. Every extractor returns a non-null result (an entity,
 * a possibly empty list or a string) instead of throwing.
 */
public class JSONfunctions
{















    //Extract booking setup
    public BookingSetupEntity ExtractBookingSetupEntityFromJson(JSONObject json)
    {
        // Never returns null: a null json or a failed parse yields an entity holding its defaults.
        BookingSetupEntity bookingSetupEntity = new BookingSetupEntity();

        if(json != null)
        {
            // One try covers every section. A JSONException from any unguarded get stops parsing
            // at that point, fields already set stay set, and the partly filled entity is still
            // returned.
            try
            {
                // Fees and price are kept as text. getString also turns a JSON number into its
                // text form.
                if(jsonObjectExists("customerFeesPerPax",json))
                {
                    bookingSetupEntity.customerFeesPerPax = json.getString("customerFeesPerPax");
                }

                if(jsonObjectExists("totalPrice",json))
                {
                    bookingSetupEntity.totalPrice = json.getString("totalPrice");
                }
                // BookingSetup
                if(jsonObjectExists("restaurant",json))
                {
                    JSONObject restaurantJsonObject = json.getJSONObject("restaurant");
                    // Once BookingSetup is present, every field read from it except notify_email
                    // is required.
                    if(jsonObjectExists("BookingSetup",restaurantJsonObject))
                    {
                        JSONObject RestaurantBookingJsonObject =restaurantJsonObject.getJSONObject("BookingSetup");
                        bookingSetupEntity.id =  RestaurantBookingJsonObject.getString("id");
                        bookingSetupEntity.max_pax =  RestaurantBookingJsonObject.getString("max_pax");
                        bookingSetupEntity.min_pax =  RestaurantBookingJsonObject.getString("min_pax");
                        bookingSetupEntity.cuttime_lunch_times_id =  RestaurantBookingJsonObject.getString("cuttime_lunch_times_id");
                        bookingSetupEntity.cuttime_dinner_times_id =  RestaurantBookingJsonObject.getString("cuttime_dinner_times_id");
                        bookingSetupEntity.dinner_starts_time_id =  RestaurantBookingJsonObject.getString("dinner_starts_time_id");
                        bookingSetupEntity.time_before =  RestaurantBookingJsonObject.getString("time_before");
                        // notify_email is optional. A missing key leaves the field unchanged and
                        // does not stop parsing.
                        try
                        {
                            bookingSetupEntity.notify_email =  RestaurantBookingJsonObject.getString("notify_email");
                        }
                        catch (Exception ex)
                        {

                        }

                    }
                }

                if(jsonObjectExists("shop",json))
                {
                    JSONObject jsonObject = json.getJSONObject("shop");
                    if(jsonObjectExists("Currency",jsonObject))
                    {
                        JSONObject currencyJsonObject  = jsonObject.getJSONObject("Currency");
                        bookingSetupEntity.currency.id = currencyJsonObject.getString("id");
                        bookingSetupEntity.currency.name = currencyJsonObject.getString("name");
                    }
                }

                if(jsonObjectExists("area",json))
                {

                    // First try "area" as a single object. Any failure inside falls back to the
                    // "areas" array below, including "area" not being an object or a missing
                    // area_id, area_name or language.
                    try
                    {
                        JSONObject jsonObject = json.getJSONObject("area");
                        // RestaurantAreaLanguage
                        if(jsonObjectExists("RestaurantAreaLanguage",jsonObject))
                        {
                            BookingSetupEntity.RestaurantAreaEntity restaurantArea = new BookingSetupEntity.RestaurantAreaEntity();

                            restaurantArea.area_id =  jsonObject.getJSONObject("RestaurantAreaLanguage").getInt("area_id");
                            restaurantArea.area_name =  jsonObject.getJSONObject("RestaurantAreaLanguage").getString("area_name");
                            restaurantArea.language =  jsonObject.getJSONObject("RestaurantAreaLanguage").getString("language");
                            if(jsonObjectExists("description",jsonObject.getJSONObject("RestaurantAreaLanguage"))) {
                                restaurantArea.description = jsonObject.getJSONObject("RestaurantAreaLanguage").getString("description");
                            }
                            bookingSetupEntity.restaurantAreaEntityList.add(restaurantArea);
                        }

                    }
                    catch (Exception ex)
                    {
                        // The fallback reads the key "areas", not "area", and is only reached when
                        // "area" is present. Entries without RestaurantAreaLanguage are skipped,
                        // and an error partway through keeps the areas added before it.
                        try
                        {
                            JSONArray jsonArray = json.getJSONArray("areas");
                            for(int i = 0 ; i < jsonArray.length();i++)
                            {
                                if(jsonObjectExists("RestaurantAreaLanguage",jsonArray.getJSONObject(i)))
                                {
                                    BookingSetupEntity.RestaurantAreaEntity restaurantArea = new BookingSetupEntity.RestaurantAreaEntity();

                                    restaurantArea.area_id =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getInt("area_id");
                                    restaurantArea.area_name =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("area_name");
                                    restaurantArea.language =  jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("language");
                                    if(jsonObjectExists("description",jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage"))) {
                                        restaurantArea.description = jsonArray.getJSONObject(i).getJSONObject("RestaurantAreaLanguage").getString("description");
                                    }
                                    bookingSetupEntity.restaurantAreaEntityList.add(restaurantArea);
                                }

                            }
                        }
                        catch (Exception exx)
                        {
                            exx.printStackTrace();
                        }

                    }

                }

                // Once "user" is present, id, country_id, email, first_name, last_name and
                // full_phone are required. Only language_id is optional.
                if(jsonObjectExists("user",json))
                {
                    JSONObject jsonObject = json.getJSONObject("user");
                    bookingSetupEntity.userEntity.id = jsonObject.getInt("id");
                    bookingSetupEntity.userEntity.country_id  = jsonObject.getInt("country_id");
                    if(jsonObjectExists("language_id",jsonObject)) {
                        bookingSetupEntity.userEntity.language_id = jsonObject.getInt("language_id");
                    }
                    bookingSetupEntity.userEntity.email  = jsonObject.getString("email");
                    bookingSetupEntity.userEntity.first_name  = jsonObject.getString("first_name");
                    bookingSetupEntity.userEntity.last_name  = jsonObject.getString("last_name");
                    bookingSetupEntity.userEntity.full_phone  = jsonObject.getString("full_phone");
                }

                // RestaurantBooking and RestaurantCustomer are each optional. Inside either one,
                // every listed field is required.
                if(jsonObjectExists("booking",json))
                {
                    JSONObject jsonObject = json.getJSONObject("booking");
                    // RestaurantBooking
                    if(jsonObjectExists("RestaurantBooking",jsonObject))
                    {
                        JSONObject RestaurantBookingJsonObject =jsonObject.getJSONObject("RestaurantBooking");
                        bookingSetupEntity.restaurantBookingEntity.b_id =  RestaurantBookingJsonObject.getInt("b_id");
                        bookingSetupEntity.restaurantBookingEntity.customer_id =  RestaurantBookingJsonObject.getInt("customer_id");
                        bookingSetupEntity.restaurantBookingEntity.area_config_id  =  RestaurantBookingJsonObject.getInt("area_config_id");
                        bookingSetupEntity.restaurantBookingEntity.b_date_time  =  RestaurantBookingJsonObject.getString("b_date_time");
                        bookingSetupEntity.restaurantBookingEntity.b_pax  =  RestaurantBookingJsonObject.getString("b_pax");
                        bookingSetupEntity.restaurantBookingEntity.partner_id  =  RestaurantBookingJsonObject.getString("partner_id");
                        bookingSetupEntity.restaurantBookingEntity.b_cust_comment  =  RestaurantBookingJsonObject.getString("b_cust_comment");
                    }

                    // RestaurantCustomer
                    if(jsonObjectExists("RestaurantCustomer",jsonObject))
                    {
                        JSONObject restaurantCustomerJsonObject = jsonObject.getJSONObject("RestaurantCustomer");
                        bookingSetupEntity.restaurantCustomer.id =  restaurantCustomerJsonObject.getString("id");
                        bookingSetupEntity.restaurantCustomer.country =  restaurantCustomerJsonObject.getString("country");
                        bookingSetupEntity.restaurantCustomer.first_name =  restaurantCustomerJsonObject.getString("first_name");
                        bookingSetupEntity.restaurantCustomer.last_name =  restaurantCustomerJsonObject.getString("last_name");
                        bookingSetupEntity.restaurantCustomer.phone =  restaurantCustomerJsonObject.getString("phone");
                        bookingSetupEntity.restaurantCustomer.email =  restaurantCustomerJsonObject.getString("email");
                        bookingSetupEntity.restaurantCustomer.status =  restaurantCustomerJsonObject.getString("status");
                        bookingSetupEntity.restaurantCustomer.phone_country =  restaurantCustomerJsonObject.getString("phone_country");
                        bookingSetupEntity.restaurantCustomer.cos_hist =  restaurantCustomerJsonObject.getString("cos_hist");
                        bookingSetupEntity.restaurantCustomer.full_phone =  restaurantCustomerJsonObject.getString("full_phone");
                    }
                }

                // "restaurant" is read a second time for its Restaurant block; the read above only
                // took BookingSetup.
                if(jsonObjectExists("restaurant",json))
                {
                    JSONObject jsonObject = json.getJSONObject("restaurant");
                    if(jsonObjectExists("Restaurant",jsonObject))
                    {
                        JSONObject restaurantJsonObject  =jsonObject.getJSONObject("Restaurant");
                        bookingSetupEntity.restaurant.id =  restaurantJsonObject.getString("id");
                        bookingSetupEntity.restaurant.name = restaurantJsonObject.getString("name");
                    }
                }

                if(jsonObjectExists("pricedTime",json))
                {
                    try
                    {
                        String mString = json.getString("pricedTime");
                        // getString returns a JSON null as the text "null", and has() still
                        // reports the key. So both "null" and "" count as no priced time, and
                        // getJSONObject is not tried on them.
                        if(!mString.equals("null") && !mString.equals(""))
                        {
                            JSONObject jsonObject = json.getJSONObject("pricedTime");
                            if(jsonObjectExists("PricedTime",jsonObject)) {

                                JSONObject pricedTimeJsonObject = jsonObject.getJSONObject("PricedTime");
                                bookingSetupEntity.pricedTime.id = pricedTimeJsonObject.getString("id");
                                bookingSetupEntity.pricedTime.price = pricedTimeJsonObject.getString("price");
                                bookingSetupEntity.pricedTime.payment_deadline = pricedTimeJsonObject.getString("payment_deadline");
                                bookingSetupEntity.pricedTime.note = pricedTimeJsonObject.getString("note");

                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // Inside "form", BookCondition and BookConditionsForm are required, and if either
                // is missing the rest of the parse is abandoned. Only TimeRule is optional.
                if(jsonObjectExists("form",json))
                {
                    bookingSetupEntity.form.id  = json.getJSONObject("form").getJSONObject("BookCondition").getInt("id");
                    bookingSetupEntity.form.form = json.getJSONObject("form").getJSONObject("BookConditionsForm").getString("form");
                    // TimeRule or bitmasktime may be absent. The error is ignored and bitmasktime
                    // keeps its default.
                    try
                    {
                        bookingSetupEntity.form.bitmasktime = json.getJSONObject("form").getJSONObject("TimeRule").getString("bitmasktime");

                    }
                    catch (Exception ex)
                    {

                    }

                }

                if(jsonObjectExists("maxPaxMessage",json))
                {
                    bookingSetupEntity.maxPaxMessage = json.getString("maxPaxMessage");
                }

                // nextRequestUrl is read without a presence check. If it is missing, the
                // JSONException jumps to the outer catch and every section below it
                // (cardConfirmTime, nextRequestType, message, creditCards) keeps its default.
                bookingSetupEntity.nextRequestUrl = json.getString("nextRequestUrl");

                if(jsonObjectExists("cardConfirmTime",json))
                {
                    JSONObject jsonObject = json.getJSONObject("cardConfirmTime");
                    if(jsonObjectExists("CardConfirmTime",jsonObject))
                    {
                        bookingSetupEntity.cardConfirmTime.id = json.getJSONObject("cardConfirmTime").getJSONObject("CardConfirmTime").getString("id");
                        bookingSetupEntity.cardConfirmTime.note = json.getJSONObject("cardConfirmTime").getJSONObject("CardConfirmTime").getString("note");
                    }
                }

                // nextRequestType is required too. It is only reached when nextRequestUrl and the
                // cardConfirmTime block parsed without error.
                bookingSetupEntity.nextRequestType = json.getString("nextRequestType");

                if(jsonObjectExists("message",json))
                {
                    bookingSetupEntity.message = json.getString("message");
                }

                if(jsonObjectExists("creditCards",json))
                {
                    try
                    {
                        JSONObject creditCards = json.getJSONObject("creditCards");
                        // Each key of creditCards is a card id and its value is the card number,
                        // e.g. {"7": "..."} becomes one entry with card_id "7". Errors are caught
                        // here, so cards read before a failure stay in the list.
                        Iterator<String> keys = creditCards.keys();
                        while(keys.hasNext()) {
                            BookingSetupEntity.CreditCards creditCards1 = new BookingSetupEntity.CreditCards();
                            String key = keys.next();
                            creditCards1.card_id = key;

                            creditCards1.card_no = creditCards.getString(key);
                            bookingSetupEntity.creditCardsList.add(creditCards1);

                        }

                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }

        return bookingSetupEntity;

    }

    /**
     * Returns "" when the response is null, lacks "token" or cannot be read.
     */
    public String ExtractLoginTokenFromJson(JSONObject jsonResponse) {

        String mToken = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("token",jsonResponse)) {
                    mToken = jsonResponse.getString("token");
                }
            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mToken;

    }

    /**
     * Same contract as the token extractor, and likewise for the three extractors below: "" for
     * null input, a missing key or a read error.
     */
    public String ExtractPaymentURLResponse(JSONObject jsonResponse) {

        String mPaymentUrl = "";
        if (jsonResponse != null) {
            try {

                if(jsonObjectExists("paymentUrl",jsonResponse)) {
                    mPaymentUrl = jsonResponse.getString("paymentUrl");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mPaymentUrl;

    }

    public String ExtractMessageResponse(JSONObject jsonResponse) {

        String mMessage = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("message",jsonResponse)) {
                    mMessage = jsonResponse.getString("message");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mMessage;

    }

    public String ExtractCheckEmailResponse(JSONObject jsonResponse) {

        String mResponse = "";
        if (jsonResponse != null) {
            try {

                if(jsonObjectExists("response",jsonResponse)) {
                    mResponse = jsonResponse.getString("response");

                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mResponse;

    }

    public String ExtractNextRequestUrl(JSONObject jsonResponse) {

        String mNextRequesturl = "";
        if (jsonResponse != null) {
            try {
                if(jsonObjectExists("nextRequestUrl",jsonResponse)) {
                    mNextRequesturl = jsonResponse.getString("nextRequestUrl");
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return mNextRequesturl;

    }

    /**
     * A missing "tickets" array gives an empty list. Event, Order and Currency are required for
     * each ticket. The first bad ticket ends the loop, and only the tickets before it are
     * returned.
     */
    public List<MyTicketsAndGiftCardsActivity.MyTickets> ExtractMyTicketsFromJson(JSONObject json) {

        List<MyTicketsAndGiftCardsActivity.MyTickets> myTicketsList = new ArrayList<MyTicketsAndGiftCardsActivity.MyTickets>();

        if (json != null) {

            try {
                JSONArray tickets = json.getJSONArray("tickets");

                for(int i = 0 ; i < tickets.length() ; i++)
                {
                    JSONObject object = tickets.getJSONObject(i);
                    MyTicketsAndGiftCardsActivity.MyTickets singleTicket = new MyTicketsAndGiftCardsActivity.MyTickets();
                    singleTicket.eventTitle  = object.getJSONObject("Event").getString("title");
                    singleTicket.order_id = object.getJSONObject("Order").getString("id");
                    singleTicket.item_date = object.getJSONObject("Order").getString("item_date");
                    singleTicket.total_price = object.getJSONObject("Order").getString("total_price");
                    singleTicket.currency = object.getJSONObject("Currency").getString("name");
                    myTicketsList.add(singleTicket);
                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return myTicketsList;

    }

    public List<MyTicketsAndGiftCardsActivity.MyGiftCards> ExtractMyGiftCardsFromJson(JSONObject json) {

        List<MyTicketsAndGiftCardsActivity.MyGiftCards> myGiftCardsArrayList = new ArrayList<MyTicketsAndGiftCardsActivity.MyGiftCards>();

        if (json != null) {

            try {
                JSONArray tickets = json.getJSONArray("giftcards");

                for(int i = 0 ; i < tickets.length() ; i++)
                {
                    JSONObject object = tickets.getJSONObject(i);
                    MyTicketsAndGiftCardsActivity.MyGiftCards giftCards = new MyTicketsAndGiftCardsActivity.MyGiftCards();


                    // Order.created and Currency.name are required for every gift card.
                    giftCards.created= object.getJSONObject("Order").getString("created");
                    giftCards.currency = object.getJSONObject("Currency").getString("name");
                    // Only the first OrderItem is read. A gift card without OrderItem is still
                    // added with those fields at their defaults. An empty OrderItem array throws
                    // and ends the loop.
                    if(jsonObjectExists("OrderItem",object)) {
                        JSONArray OrderJsonArray = object.getJSONArray("OrderItem");

                        giftCards.hash = OrderJsonArray.getJSONObject(0).getString("hash");
                        giftCards.price = OrderJsonArray.getJSONObject(0).getString("price");
                        giftCards.amount_used = OrderJsonArray.getJSONObject(0).getString("amount_used");
                        giftCards.id = OrderJsonArray.getJSONObject(0).getString("id");

                    }

                    myGiftCardsArrayList.add(giftCards);

                }

            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return myGiftCardsArrayList;

    }

    /**
     * availablePoints and clearedPoints are both optional. Without them the entity keeps its
     * defaults and an empty list.
     */
    public AllPointsEntity ExtractMyPointsFromJson(JSONObject json) {


        AllPointsEntity allPointsEntity = new AllPointsEntity();


        if (json != null) {

            try {
                if(jsonObjectExists("availablePoints",json))
                {
                    allPointsEntity.availablePoints = json.getInt("availablePoints");
                }
                if(jsonObjectExists("clearedPoints",json))
                {
                    JSONArray jsonArray = json.getJSONArray("clearedPoints");
                    for(int i = 0 ; i < jsonArray.length() ; i++)
                    {
                        // Every block of a point entry is optional, and the entry is added even
                        // when none is present. Inside a present block each listed field is
                        // required, and a failure ends the loop, keeping earlier entries.
                        JSONObject pointObject = jsonArray.getJSONObject(i);
                        PointsEntity pointsEntity = new PointsEntity();
                        // Point
                        if(jsonObjectExists("Point",pointObject))
                        {
                            pointsEntity.pointEntity.id = pointObject.getJSONObject("Point").getString("id");
                            pointsEntity.pointEntity.point_type_id = pointObject.getJSONObject("Point").getString("point_type_id");
                            pointsEntity.pointEntity.amount = pointObject.getJSONObject("Point").getInt("amount");
                            pointsEntity.pointEntity.created = pointObject.getJSONObject("Point").getString("created");
                            pointsEntity.pointEntity.expired = pointObject.getJSONObject("Point").getString("expired");
                            pointsEntity.pointEntity.locale = pointObject.getJSONObject("Point").getString("locale");
                            pointsEntity.pointEntity.comments = pointObject.getJSONObject("Point").getString("comments");
                        }

                        // PointType
                        if(jsonObjectExists("PointType",pointObject))
                        {
                            pointsEntity.pointTypeEntity.id = pointObject.getJSONObject("PointType").getString("id");
                            pointsEntity.pointTypeEntity.name = pointObject.getJSONObject("PointType").getString("name");
                        }
                        // EventPoint
                        if(jsonObjectExists("EventPoint",pointObject))
                        {
                            pointsEntity.eventPointEntity.id = pointObject.getJSONObject("EventPoint").getString("id");
                            pointsEntity.eventPointEntity.order_id = pointObject.getJSONObject("EventPoint").getString("order_id");
                        }
                        // BookingPoint
                        if(jsonObjectExists("BookingPoint",pointObject))
                        {
                            pointsEntity.bookingPointEntity.id = pointObject.getJSONObject("BookingPoint").getString("id");
                            pointsEntity.bookingPointEntity.restaurant_id = pointObject.getJSONObject("BookingPoint").getString("restaurant_id");
                            pointsEntity.bookingPointEntity.restaurant_booking_id= pointObject.getJSONObject("BookingPoint").getString("restaurant_booking_id");
                        }

                        // Restaurant
                        if(jsonObjectExists("Restaurant",pointObject))
                        {
                            pointsEntity.restaurantPointEntity.id = pointObject.getJSONObject("Restaurant").getString("id");
                            pointsEntity.restaurantPointEntity.name = pointObject.getJSONObject("Restaurant").getString("name");
                        }

                        allPointsEntity.pointsEntityList.add(pointsEntity);
                    }

                }


            } catch (JSONException e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

        }

        return allPointsEntity;

    }

    /**
     * Returns false for a null object as well as a missing key. A key holding JSON null still
     * counts as present, so callers reading such a key must handle that value themselves.
     */
    public  static boolean jsonObjectExists(String keyname, JSONObject jsonObject){

        if (jsonObject != null   ) {

            if(jsonObject.has(keyname)) {
                return true;

            }
        }
        return false;
    }
}
