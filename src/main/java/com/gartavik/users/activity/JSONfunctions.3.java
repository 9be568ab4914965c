package com.gartavik.users.activity;

import android.util.Log;

import com.gartavik.users.Entities.CountryAreaEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsBookingEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsRestaurantEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.MyBookingsPreviousBookingsEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsBookingEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsPartnerEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsRestaurantEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsReviewEntity;
import com.gartavik.users.Entities.MyBookingsEntities.PreviousBookingsSurveyInvitationEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantTimesAndDiscountsEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarBookingEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarDaysEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantCalendarDays.RestaurantCalendarTimeDayEntity;
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentBookingMenusEntity;
import com.gartavik.users.UtilEntities.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns parsed JSON objects into entity objects for bookings,
 * country areas, booking menus, calendar days and discounts.
 */
public class JSONfunctions {

    /**
     * Never returns null. A null argument gives an empty entity whose lists stay unassigned. A
     * JSONException at any point stops all further parsing. Whatever was assigned before the
     * exception is kept, and nothing is rethrown.
     */
    public MyBookingsEntity ExtractMyBookingsListFromJson(JSONObject RestaurantJsonObject){

        MyBookingsEntity myBookingsEntity=new MyBookingsEntity();

        List<FutureBookingsEntity> futureBookingsEntityList=new ArrayList<>();
        List<MyBookingsPreviousBookingsEntity> myBookingsPreviousBookingsEntityList=new ArrayList<>();


        if(RestaurantJsonObject !=null){
            try{
                // futureBookings is parsed before previousBookings, so a malformed future booking
                // also loses every previous booking.
                if (jsonObjectExists("futureBookings",RestaurantJsonObject)){
                    JSONArray futureBookingsList = RestaurantJsonObject.getJSONArray("futureBookings");

                    for(int i=0;i<futureBookingsList.length();i++){

                        // An element is still added when it has neither Restaurant nor Booking.
                        // Its sub-entities are then left unset, so readers must expect them to be
                        // missing.
                        FutureBookingsEntity futureBookingsEntity=new FutureBookingsEntity();

                        //parse each element of futureBookings array//
                        JSONObject fBobject = futureBookingsList.getJSONObject(i);

                        //Restaurant
                        if (jsonObjectExists("Restaurant",fBobject)){
                            FutureBookingsRestaurantEntity futureBookingsRestaurantEntity=new FutureBookingsRestaurantEntity();

                            JSONObject restaurantJsonObject = futureBookingsList.getJSONObject(i).getJSONObject("Restaurant");

                            //values
                            futureBookingsRestaurantEntity.id = restaurantJsonObject.getString("id");
                            futureBookingsRestaurantEntity.name = restaurantJsonObject.getString("name");
                            futureBookingsRestaurantEntity.address = restaurantJsonObject.getString("address");
                            futureBookingsRestaurantEntity.city = restaurantJsonObject.getString("city");
                            futureBookingsRestaurantEntity.zip_code = restaurantJsonObject.getString("zip_code");
                            futureBookingsRestaurantEntity.country_id = restaurantJsonObject.getString("country_id");
                            futureBookingsRestaurantEntity.latitude = restaurantJsonObject.getString("latitude");
                            futureBookingsRestaurantEntity.longitude = restaurantJsonObject.getString("longitude");

                            futureBookingsEntity.futureBookingsRestaurantEntity=futureBookingsRestaurantEntity;
                        }

                        //Booking
                        if (jsonObjectExists("Booking",fBobject)){
                            FutureBookingsBookingEntity futureBookingsBookingEntity = new FutureBookingsBookingEntity();

                            JSONObject fBOBJB = futureBookingsList.getJSONObject(i).getJSONObject("Booking");

                            //values
                            futureBookingsBookingEntity.datetime = fBOBJB.getString("datetime");
                            futureBookingsBookingEntity.restaurant_datetime = fBOBJB.getString("restaurant_datetime");
                            futureBookingsBookingEntity.pax = fBOBJB.getString("pax");
                            futureBookingsBookingEntity.type = fBOBJB.getString("type");
                            futureBookingsBookingEntity.booking_id = fBOBJB.getString("booking_id");
                            futureBookingsBookingEntity.restaurant_id = fBOBJB.getString("restaurant_id");
                            // link is optional. When it is absent the field keeps its default.
                            if(jsonObjectExists("link",fBOBJB))
                                futureBookingsBookingEntity.link = fBOBJB.getString("link");

                            futureBookingsEntity.futureBookingsBookingEntity=futureBookingsBookingEntity;
                        }


                        futureBookingsEntityList.add(futureBookingsEntity);
                    }

                    // The list is attached only after every element has parsed. An exception
                    // partway through leaves this field unassigned and also skips
                    // previousBookings.
                    myBookingsEntity.futureBookingsEntityList=futureBookingsEntityList;
                }

                //previousBookings json array
                if (jsonObjectExists("previousBookings",RestaurantJsonObject)){
                    JSONArray previousBookingsList = RestaurantJsonObject.getJSONArray("previousBookings");

                    // Each part of a previous booking is optional on its own. Only the keys read
                    // inside a present part are required.
                    for(int i=0;i<previousBookingsList.length();i++){

                        MyBookingsPreviousBookingsEntity myBookingsPreviousBookingsEntity=new MyBookingsPreviousBookingsEntity();

                        //Partner
                        if (jsonObjectExists("Partner",previousBookingsList.getJSONObject(i))){
                            PreviousBookingsPartnerEntity previousBookingsPartnerEntity=new PreviousBookingsPartnerEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Partner");

                            //values
                            previousBookingsPartnerEntity.name = jsonObject.getString("name");

                            myBookingsPreviousBookingsEntity.previousBookingsPartnerEntity=previousBookingsPartnerEntity;
                        }

                        //Booking
                        if (jsonObjectExists("Booking",previousBookingsList.getJSONObject(i))){
                            PreviousBookingsBookingEntity previousBookingsBookingEntity=new PreviousBookingsBookingEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Booking");

                            //values
                            previousBookingsBookingEntity.restaurant_datetime = jsonObject.getString("restaurant_datetime");
                            previousBookingsBookingEntity.pax = jsonObject.getString("pax");
                            previousBookingsBookingEntity.avg_answer_index = jsonObject.getString("avg_answer_index");

                            myBookingsPreviousBookingsEntity.previousBookingsBookingEntity=previousBookingsBookingEntity;
                        }

                        //Restaurant
                        if (jsonObjectExists("Restaurant",previousBookingsList.getJSONObject(i))){
                            PreviousBookingsRestaurantEntity previousBookingsRestaurantEntity=new PreviousBookingsRestaurantEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Restaurant");

                            //values
                            previousBookingsRestaurantEntity.address = jsonObject.getString("address");
                            previousBookingsRestaurantEntity.zip_code = jsonObject.getString("zip_code");
                            previousBookingsRestaurantEntity.city = jsonObject.getString("city");
                            previousBookingsRestaurantEntity.name = jsonObject.getString("name");
                            previousBookingsRestaurantEntity.id = jsonObject.getString("id");

                            myBookingsPreviousBookingsEntity.previousBookingsRestaurantEntity=previousBookingsRestaurantEntity;
                        }

                        //SurveyInvitation
                        if (jsonObjectExists("SurveyInvitation",previousBookingsList.getJSONObject(i))){
                            PreviousBookingsSurveyInvitationEntity previousBookingsSurveyInvitationEntity=new PreviousBookingsSurveyInvitationEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("SurveyInvitation");

                            //values
                            previousBookingsSurveyInvitationEntity.id = jsonObject.getString("id");
                            previousBookingsSurveyInvitationEntity.hash = jsonObject.getString("hash");
                            previousBookingsSurveyInvitationEntity.status = jsonObject.getString("status");

                            myBookingsPreviousBookingsEntity.previousBookingsSurveyInvitationEntity=previousBookingsSurveyInvitationEntity;
                        }

                        //Review
                        if (jsonObjectExists("Review",previousBookingsList.getJSONObject(i))){
                            PreviousBookingsReviewEntity previousBookingsReviewEntity=new PreviousBookingsReviewEntity();

                            JSONObject jsonObject = previousBookingsList.getJSONObject(i).getJSONObject("Review");

                            //values
                            previousBookingsReviewEntity.id = jsonObject.getString("id");

                            myBookingsPreviousBookingsEntity.previousBookingsReviewEntity=previousBookingsReviewEntity;
                        }

                        // Added whether or not any part was present, so indices stay aligned with
                        // the JSON array.
                        myBookingsPreviousBookingsEntityList.add(myBookingsPreviousBookingsEntity);
                    }

                    // As with future bookings, the list is attached only if the whole array parsed
                    // without an exception.
                    myBookingsEntity.myBookingsPreviousBookingsEntityList=myBookingsPreviousBookingsEntityList;
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        return myBookingsEntity;
    }

    /**
     * Returns an empty list for null input and never returns null. On a JSONException the areas
     * parsed so far are kept and later ones are dropped.
     */
    public List<CountryAreaEntity> ExtractCountryAreaListFromJson(JSONObject RestaurantJsonObject){

        List<CountryAreaEntity> countryAreaEntities=new ArrayList<>();

        if(RestaurantJsonObject !=null){
            try{
                //areas json array
                JSONArray restaurantsAreas = RestaurantJsonObject.getJSONArray("areas");

                for(int i=0;i<restaurantsAreas.length();i++){

                    CountryAreaEntity countryAreaEntity=new CountryAreaEntity();

                    // Every element must wrap its fields in an Area object. One element without it
                    // ends the loop for all later elements.
                    JSONObject jsonObject = restaurantsAreas.getJSONObject(i).getJSONObject("Area");


                    //values
                    countryAreaEntity.id=jsonObject.getString("id");
                    countryAreaEntity.parent_id=jsonObject.getString("parent_id");
                    countryAreaEntity.name=jsonObject.getString("name");
                    countryAreaEntity.restaurant_quantity=jsonObject.getString("restaurant_quantity");

                    countryAreaEntities.add(countryAreaEntity);
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return countryAreaEntities;
    }

    //region -- RestaurantFragmentBookingMenusEntity --*/
    public RestaurantFragmentBookingMenusEntity ExtractRestaurantBookingMenuFromJson(JSONObject jsonObject){
        // Never returns null. Menus are appended to the entity's own bookingMenuList.
        // defaultBookingMenuName is set only when both defaultBookingMenu and its BookingSetup are
        // present.
        RestaurantFragmentBookingMenusEntity menusEntity = new RestaurantFragmentBookingMenusEntity();

        if (jsonObject != null) {
            // Failures here are printed but not logged. A malformed bookingMenus array also skips
            // the default menu name, because that is read afterwards in the same try.
            try {
                if (jsonObjectExists("bookingMenus",jsonObject)){
                    JSONArray bookingMenus = jsonObject.getJSONArray("bookingMenus");
                    for (int i = 0; i < bookingMenus.length(); i++) {
                        JSONObject jObject = bookingMenus.getJSONObject(i);
                        RestaurantFragmentBookingMenusEntity.BookingMenu bookingMenu = new RestaurantFragmentBookingMenusEntity.BookingMenu();

                        // Unlike future bookings, elements without a BookingMenu are skipped
                        // entirely, so the list may be shorter than the JSON array.
                        if (jsonObjectExists("BookingMenu",jObject)){
                            // All four keys are required once BookingMenu exists.
                            bookingMenu.id = jObject.getJSONObject("BookingMenu").getString("id");
                            bookingMenu.booking_length =  jObject.getJSONObject("BookingMenu").getString("booking_length");
                            bookingMenu.locale =  jObject.getJSONObject("BookingMenu").getString("locale");
                            bookingMenu.name =  jObject.getJSONObject("BookingMenu").getString("name");

                            menusEntity.bookingMenuList.add(bookingMenu);
                        }
                    }

                }

                if (jsonObjectExists("defaultBookingMenu",jsonObject)){
                    JSONObject defaultBookingMenu = jsonObject.getJSONObject("defaultBookingMenu");
                    if (jsonObjectExists("BookingSetup",defaultBookingMenu)){
                        menusEntity.defaultBookingMenuName =  defaultBookingMenu.getJSONObject("BookingSetup").getString("default_menu_name");
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return menusEntity;
    }

    //endregion

    public List<RestaurantCalendarDaysEntity> ExtractCalendarDaysListFromJson(JSONObject JsonObjectListings){

        // Never returns null. Each element of days yields one entry, even when it has none of
        // TimeDay, Booking or TimeNote.
        List<RestaurantCalendarDaysEntity> restaurantCalendarDaysEntityListings = new ArrayList<>();


        if(JsonObjectListings !=null){
            try{
                //days json array
                if (jsonObjectExists("days",JsonObjectListings)){
                    JSONArray restaurantsListing = JsonObjectListings.getJSONArray("days");
                    for(int i=0;i<restaurantsListing.length();i++){


                        RestaurantCalendarDaysEntity restaurantCalendarDaysEntity = new RestaurantCalendarDaysEntity();

                        //parse each element of days array//
                        JSONObject object = restaurantsListing.getJSONObject(i);

                        if(jsonObjectExists("TimeDay",object)){
                            JSONObject restaurantCalendarDaysObject=restaurantsListing.getJSONObject(i).getJSONObject("TimeDay");
                            RestaurantCalendarTimeDayEntity restaurantCalendarTimeDayEntity= new RestaurantCalendarTimeDayEntity();

                            restaurantCalendarTimeDayEntity.area_id=restaurantCalendarDaysObject.getString("area_id");
                            // day is stored before the date conversion, so the raw string survives
                            // even when parsing fails.
                            restaurantCalendarTimeDayEntity.day=restaurantCalendarDaysObject.getString("day");

                            // Any exception from the conversion, not only JSONException, is caught
                            // here. That way a bad date keeps the day in the list instead of
                            // ending the loop.
                            try {
                                restaurantCalendarTimeDayEntity.day_date=Utils.setDateFromAPIFormatYYYYMMDD(restaurantCalendarTimeDayEntity.day);
                            }catch (Exception e){
                                // On a parse failure day_date gets a fixed fallback value rather
                                // than being left unset. Code that reads day_date should treat
                                // that value as "no date".
                                restaurantCalendarTimeDayEntity.day_date=Utils.changeDateYYYYMMDDtoDateFormat("1899-12-30");
                            }

                            restaurantCalendarTimeDayEntity.closed=restaurantCalendarDaysObject.getString("closed");
                            restaurantCalendarTimeDayEntity.has_booking_menus=restaurantCalendarDaysObject.getString("closed");
                            restaurantCalendarTimeDayEntity.color=restaurantCalendarDaysObject.getString("closed");

                            restaurantCalendarDaysEntity.restaurantCalendarTimeDayEntity=restaurantCalendarTimeDayEntity;
                        }

                        if(jsonObjectExists("Booking",object)){
                            // pax and availability_status are both required when Booking is
                            // present.
                            JSONObject restaurantCalendarBookingObject=restaurantsListing.getJSONObject(i).getJSONObject("Booking");
                            RestaurantCalendarBookingEntity restaurantCalendarBookingEntity= new RestaurantCalendarBookingEntity();

                            restaurantCalendarBookingEntity.pax=restaurantCalendarBookingObject.getString("pax");
                            restaurantCalendarBookingEntity.availability_status=restaurantCalendarBookingObject.getString("availability_status");

                            restaurantCalendarDaysEntity.restaurantCalendarBookingEntity=restaurantCalendarBookingEntity;
                        }

                        if(jsonObjectExists("TimeNote",object)){
                            // Its own try, so a TimeNote without a note only loses the note. The
                            // day is still added.
                            try {
                                JSONObject restaurantTimeNoteObject=restaurantsListing.getJSONObject(i).getJSONObject("TimeNote");

                                restaurantCalendarDaysEntity.timeNote=restaurantTimeNoteObject.getString("note");
                            }catch (Exception e){

                                e.printStackTrace();
                            }
                        }


                        restaurantCalendarDaysEntityListings.add(restaurantCalendarDaysEntity);
                    }

                }



            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

        return  restaurantCalendarDaysEntityListings;
    }

    //region -- RestaurantTimesAndDiscounts --*/
    public RestaurantTimesAndDiscountsEntity ExtractDiscountOpeningTimesFromJson(JSONObject jsonObject){
        // Never returns null. Times and discounts are appended to the entity's own lists. A
        // JSONException in one section skips every section after it: openTimes, then waitingTimes,
        // then discounts.
        RestaurantTimesAndDiscountsEntity timesEntity = new RestaurantTimesAndDiscountsEntity();

        if (jsonObject != null) {
            try {
                // With org.json, getString on a JSON null value returns the text "null". The
                // comparison therefore skips an openTimes that is present but null, where
                // getJSONArray would throw.
                if (jsonObjectExists("openTimes",jsonObject) && !jsonObject.getString("openTimes").equals("null")){
                    JSONArray openTimes = jsonObject.getJSONArray("openTimes");
                    for (int i= 0; i < openTimes.length(); i++){
                        JSONObject jObject = openTimes.getJSONObject(i);

                        // Entries without a Time object are skipped, not added empty.
                        if (jsonObjectExists("Time",jObject)){
                            RestaurantTimesAndDiscountsEntity.Time openTime = new RestaurantTimesAndDiscountsEntity.Time();
                            openTime.id = jObject.getJSONObject("Time").getString("id");
                            openTime.time = jObject.getJSONObject("Time").getString("time");

                            timesEntity.openTimes.add(openTime);
                        }

                    }
                }

                // waitingTimes has no such null check, so a null value here throws and discards
                // the discounts.
                if (jsonObjectExists("waitingTimes",jsonObject)){
                    JSONArray waitingTimes = jsonObject.getJSONArray("waitingTimes");
                    for (int i=0; i < waitingTimes.length(); i++){
                        JSONObject jObject = waitingTimes.getJSONObject(i);

                        if (jsonObjectExists("Time",jObject)){
                            RestaurantTimesAndDiscountsEntity.Time waitingTime = new RestaurantTimesAndDiscountsEntity.Time();
                            waitingTime.id = jObject.getJSONObject("Time").getString("id");
                            waitingTime.time = jObject.getJSONObject("Time").getString("time");

                            timesEntity.waitingTimes.add(waitingTime);
                        }
                    }
                }

                if (jsonObjectExists("discounts",jsonObject)){
                    JSONArray discounts = jsonObject.getJSONArray("discounts");
                    for (int i = 0; i < discounts.length(); i++){
                        JSONObject jObject = discounts.getJSONObject(i);

                        // A discount entry is added even when it has no BookingRule and no
                        // TimeRule. Its fields then keep their defaults.
                        RestaurantTimesAndDiscountsEntity.RestaurantDiscountsEntity discountsEntity = new RestaurantTimesAndDiscountsEntity.RestaurantDiscountsEntity();

                        if (jsonObjectExists("BookingRule",jObject)){
                            discountsEntity.BookingRule_id = jObject.getJSONObject("BookingRule").getString("id");
                        }

                        if (jsonObjectExists("TimeRule",jObject)){
                            // start_time_id, end_time_id and bitmasktime are required once
                            // TimeRule exists. StartTime, EndTime, bitmasktimes and Time inside it
                            // are optional.
                            discountsEntity.TimeRule_start_time_id = jObject.getJSONObject("TimeRule").getString("start_time_id");
                            discountsEntity.TimeRule_end_time_id = jObject.getJSONObject("TimeRule").getString("end_time_id");
                            discountsEntity.TimeRule_bitmasktime = jObject.getJSONObject("TimeRule").getString("bitmasktime");

                            if ( jsonObjectExists("StartTime",jObject.getJSONObject("TimeRule"))){
                                discountsEntity.TimeRule_StartTime_id = jObject.getJSONObject("TimeRule").getJSONObject("StartTime").getString("id");
                                discountsEntity.TimeRule_StartTime_time_short = jObject.getJSONObject("TimeRule").getJSONObject("StartTime").getString("time_short");
                            }
                            if ( jsonObjectExists("EndTime",jObject.getJSONObject("TimeRule"))){
                                discountsEntity.TimeRule_EndTime_id = jObject.getJSONObject("TimeRule").getJSONObject("EndTime").getString("id");
                                discountsEntity.TimeRule_EndTime_time_short = jObject.getJSONObject("TimeRule").getJSONObject("EndTime").getString("time_short");
                            }

                            if (jsonObjectExists("bitmasktimes",jObject.getJSONObject("TimeRule"))){
                                // Each element is taken with getString, which turns numeric
                                // entries into their text form.
                                JSONArray bitmasktimes = jObject.getJSONObject("TimeRule").getJSONArray("bitmasktimes");
                                for (int z = 0; z < bitmasktimes.length(); z++){
                                    discountsEntity.bitmasktimes.add(bitmasktimes.getString(z));
                                }
                            }

                            if (jsonObjectExists("Time",jObject.getJSONObject("TimeRule"))){
                                // Inside TimeRule, Time is read as an array of id/time objects,
                                // unlike the single Time object in openTimes and waitingTimes.
                                JSONArray discountTimeList = jObject.getJSONObject("TimeRule").getJSONArray("Time");
                                for (int ti = 0; ti < discountTimeList.length(); ti++){
                                    RestaurantTimesAndDiscountsEntity.Time time = new RestaurantTimesAndDiscountsEntity.Time();
                                    time.id = discountTimeList.getJSONObject(ti).getString("id");
                                    time.time = discountTimeList.getJSONObject(ti).getString("time");
                                    discountsEntity.discountTimeList.add(time);
                                }
                            }

                            // the discount value is only read for discounts that carry a TimeRule
                            if (jsonObjectExists("RestaurantDiscount",jObject)){
                                discountsEntity.RestaurantDiscount_restaurant_discount = jObject.getJSONObject("RestaurantDiscount").getString("restaurant_discount");
                            }
                        }

                        timesEntity.restaurantDiscountsEntityList.add(discountsEntity);
                    }
                }

            }catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return  timesEntity;
    }
    //endregion

}
