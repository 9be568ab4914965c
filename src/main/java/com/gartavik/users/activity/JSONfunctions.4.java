package com.gartavik.users.activity;

import android.util.Log;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCountryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEventsRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailShopCategoryEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.DealsEventsOverAllEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsEventEntity;
import com.gartavik.users.Entities.RestaurantDealsEntities.RestaurantDealsPagingEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.CalendarRuleEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.Discounts;
import com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity.TimeRuleEntity;
import com.gartavik.users.Entities.RestaurantDetailEntities.RestaurantPictureEntity.RestaurantPictures;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into entity objects. Each method always returns a new non-null
 * result, empty for null input. It logs and swallows JSONException, so parse errors show up only
 * as missing data.
 */
public class JSONfunctions {

     /**
    * Reads the restaurant discounts from a JSON response.
    * 
    */
   public List<Discounts> ExtractRestaurantDiscountsFromJson(JSONObject jsonObject){

		int i;

		// Empty when jsonObject is null. On a JSONException the method stops and returns the
		// entries completed so far, so callers cannot tell a short response from one that failed
		// to parse.
		List<Discounts> discountsList=new ArrayList<Discounts>();

		try{

			if (jsonObject != null) {
 				JSONArray discountsJsonArray = jsonObject.getJSONArray("discounts");

				// "discounts" must be present. Without it the catch below returns an empty list.
				for (i = 0; i < discountsJsonArray.length(); i++) {

					Discounts discounts_Entity = new Discounts();

					JSONObject discountsJsonObject = discountsJsonArray.getJSONObject(i);

					if(JSONfunctions.jsonObjectExists("BookingRule",discountsJsonObject)) {
						discounts_Entity.bookingRuleID = discountsJsonObject.getJSONObject("BookingRule").getString("id");
					}

					if(JSONfunctions.jsonObjectExists("RestaurantDiscount",discountsJsonObject)) {
						JSONObject restaurantDiscountObject=discountsJsonObject.getJSONObject("RestaurantDiscount");
						discounts_Entity.restaurantDiscountID = restaurantDiscountObject.getString("id");
						discounts_Entity.restaurantDiscount = restaurantDiscountObject.getString("restaurant_discount");
					}

					if(JSONfunctions.jsonObjectExists("CalendarRule",discountsJsonObject)) {
						JSONObject calendarRuleObject=discountsJsonObject.getJSONObject("CalendarRule");
						CalendarRuleEntity calendarRuleEntity = new CalendarRuleEntity();
						// All five calendar fields are required; only the weekdays and monthdays
						// arrays are optional.
						calendarRuleEntity.id=calendarRuleObject.getString("id");
						calendarRuleEntity.start_date=calendarRuleObject.getString("start_date");
						calendarRuleEntity.end_date=calendarRuleObject.getString("end_date");
						calendarRuleEntity.weekday=calendarRuleObject.getString("weekday");
						calendarRuleEntity.monthday=calendarRuleObject.getString("monthday");

						if(JSONfunctions.jsonObjectExists("weekdays",calendarRuleObject)) {
							JSONArray weekdays=calendarRuleObject.getJSONArray("weekdays");
							for (int j = 0; j < weekdays.length(); j++) {
								calendarRuleEntity.weekdays.add(weekdays.getString(j));

							}
						}

						if(JSONfunctions.jsonObjectExists("monthdays",calendarRuleObject)) {
							JSONArray monthDays=calendarRuleObject.getJSONArray("monthdays");
							for (int j = 0; j < monthDays.length(); j++) {
								calendarRuleEntity.monthdays.add(monthDays.getString(j));

							}
						}
						discounts_Entity.calendarRuleEntity=calendarRuleEntity;

					}

					if(JSONfunctions.jsonObjectExists("TimeRule",discountsJsonObject)) {
						JSONObject timeRuleObject=discountsJsonObject.getJSONObject("TimeRule");
						TimeRuleEntity timeRuleEntity = new TimeRuleEntity();
						timeRuleEntity.id=timeRuleObject.getString("id");

						if(JSONfunctions.jsonObjectExists("StartTime",timeRuleObject)) {
							timeRuleEntity.start_time_id=timeRuleObject.getJSONObject("StartTime").getString("id");
							timeRuleEntity.start_time_short=timeRuleObject.getJSONObject("StartTime").getString("time_short");
						}

						if(JSONfunctions.jsonObjectExists("EndTime",timeRuleObject)) {
							timeRuleEntity.end_time_id=timeRuleObject.getJSONObject("EndTime").getString("id");
							timeRuleEntity.end_time_short=timeRuleObject.getJSONObject("EndTime").getString("time_short");
						}

						// bitmasktime is required even though the bitmasktimes list is optional.
						timeRuleEntity.bitmasktime=timeRuleObject.getString("bitmasktime");


						if(JSONfunctions.jsonObjectExists("bitmasktimes",timeRuleObject)) {
							JSONArray bitmasktimesArray=timeRuleObject.getJSONArray("bitmasktimes");
							for (int j = 0; j < bitmasktimesArray.length(); j++) {
								timeRuleEntity.bitmasktimes.add(bitmasktimesArray.getString(j));

							}
						}

						discounts_Entity.timeRuleEntity=timeRuleEntity;
					}


					// The entity is added only after every required field of this entry has been
					// read. An entry that throws is therefore dropped together with all later
					// entries, while the entries before it stay in the returned list.
					discountsList.add(discounts_Entity);


				}
			}

		} catch (JSONException e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		return discountsList;
	}


    /**
     * Reads the pictures array into one RestaurantPictures per element. A null input gives an
     * empty list, and a missing pictures array ends in the catch with an empty list.
     */
    public List<RestaurantPictures> ExtractRestaurantRestaurantPicturesFromJson(JSONObject jsonObject){

		int i;

		List<RestaurantPictures> restaurantPictureslist=new ArrayList<RestaurantPictures>();

		try{

			if (jsonObject != null) {
				JSONArray pictures = jsonObject.getJSONArray("pictures");

				for (i = 0; i < pictures.length(); i++) {
					RestaurantPictures restaurantPictures_Entity = new RestaurantPictures();
					JSONObject e = pictures.getJSONObject(i);

					if (JSONfunctions.jsonObjectExists("RestaurantPicture", e)) {

						JSONObject restaurantpicture = e.getJSONObject("RestaurantPicture");
						// id, filename, restaurant_id and filename_jpg are required; only the two
						// flags below tolerate a missing or malformed value.
						restaurantPictures_Entity.id = restaurantpicture.getInt("id");
						restaurantPictures_Entity.filename = restaurantpicture.getString("filename");

						// Flags that are missing or not boolean count as false
						try {
							restaurantPictures_Entity.is_profile = restaurantpicture.getBoolean("is_profile");
						}catch (Exception ex){
							restaurantPictures_Entity.is_profile = false;
						}
						restaurantPictures_Entity.restaurant_id = restaurantpicture.getInt("restaurant_id");

						try {
							restaurantPictures_Entity.show_in_profile = restaurantpicture.getBoolean("show_in_profile");
						}catch (Exception ex){
							restaurantPictures_Entity.show_in_profile = false;
						}
						restaurantPictures_Entity.filename_jpg = restaurantpicture.getString("filename_jpg");
					}
					// Added even when RestaurantPicture is absent, so the list has one entry per
					// array element in the same order. Such an entry keeps its default field
					// values.
					restaurantPictureslist.add(restaurantPictures_Entity);
				}
			}
		} catch (JSONException e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();

		}
		return restaurantPictureslist;
	}

    /**
     * Builds a restaurant's deals: events with dates, event data and picture, plus paging. The
     * restaurant, events and paging parts are each optional at the top level.
     */
    public DealsEventsOverAllEntity ExtractRestaurantDealsFromJson(JSONObject jsonObject) {
		int i;

		DealsEventsOverAllEntity dealsEventsOverAllEntity = new DealsEventsOverAllEntity();
		try {
			if (jsonObject != null) {


				//**** City Name from Restaurant Object****//
				String strCity="";
				// The city is read once and copied onto every event below. It stays "" when
				// restaurant or Restaurant is missing.
				if(jsonObjectExists("restaurant", jsonObject)){
					JSONObject firstobject = jsonObject.getJSONObject("restaurant");
					if (jsonObjectExists("Restaurant", firstobject)){
						JSONObject secondObject = firstobject.getJSONObject("Restaurant");
						strCity=secondObject.getString("city");
					}
				}

				//**** Events Array inside Main JSON Object****//
				if (jsonObjectExists("events", jsonObject)) {

					JSONArray events = jsonObject.getJSONArray("events");
					for (i = 0; i < events.length(); i++) {
						RestaurantDealsEventEntity restaurantDealsEventEntity = new RestaurantDealsEventEntity();
						restaurantDealsEventEntity.city = strCity;

						// Each of CalendarRule, Event and EventPicture is optional. An absent part
						// leaves the matching fields of the entity at their defaults.
						if (jsonObjectExists("CalendarRule", events.getJSONObject(i))){
							JSONObject calendarObj = events.getJSONObject(i).getJSONObject("CalendarRule");
							restaurantDealsEventEntity.start_date = calendarObj.getString("start_date");
							restaurantDealsEventEntity.end_date = calendarObj.getString("end_date");
						}


						if (jsonObjectExists("Event", events.getJSONObject(i))){
							JSONObject eventObj = events.getJSONObject(i).getJSONObject("Event");
							// Within Event, id and title are required and the other three fields
							// are optional.
							restaurantDealsEventEntity.id = eventObj.getString("id");
							restaurantDealsEventEntity.title = eventObj.getString("title");

							if (jsonObjectExists("code", eventObj))
								restaurantDealsEventEntity.code = eventObj.getString("code");

							if (jsonObjectExists("description", eventObj))
								restaurantDealsEventEntity.description = eventObj.getString("description");

							if (jsonObjectExists("locale", eventObj))
								restaurantDealsEventEntity.locale = eventObj.getString("locale");
						}





						if (jsonObjectExists("EventPicture", events.getJSONObject(i))){
							JSONObject eventPictureObj = events.getJSONObject(i).getJSONObject("EventPicture");

							if (jsonObjectExists("id", eventPictureObj))
								restaurantDealsEventEntity.event_picture_id = eventPictureObj.getString("id");

							if (jsonObjectExists("filename", eventPictureObj))
								restaurantDealsEventEntity.event_picture_filename = eventPictureObj.getString("filename");

							if (jsonObjectExists("filename_jpg", eventPictureObj))
								restaurantDealsEventEntity.event_picture_jpg = eventPictureObj.getString("filename_jpg");

							if (jsonObjectExists("restaurant_id", eventPictureObj))
								restaurantDealsEventEntity.restaurant_id = eventPictureObj.getString("restaurant_id");
						}
						dealsEventsOverAllEntity.restaurantDealsEventEntityList.add(restaurantDealsEventEntity);

					}
				}


				//**** Paging Object inside Main JSON Object****//
				if (jsonObjectExists("paging", jsonObject)) {

					JSONObject pagingObj = jsonObject.getJSONObject("paging");
					// Only the Event object inside paging is read; anything else under paging is
					// ignored.
					if (jsonObjectExists("Event", pagingObj)) {
						JSONObject eventObj = pagingObj.getJSONObject("Event");

						RestaurantDealsPagingEntity restaurantDealsPagingEntity = new RestaurantDealsPagingEntity();
						restaurantDealsPagingEntity.page = eventObj.getString("page");
						restaurantDealsPagingEntity.current = eventObj.getString("current");
						restaurantDealsPagingEntity.count = eventObj.getString("count");
						restaurantDealsPagingEntity.prevPage = eventObj.getString("prevPage");
						restaurantDealsPagingEntity.nextPage = eventObj.getString("nextPage");
						restaurantDealsPagingEntity.pageCount = eventObj.getString("pageCount");
						if (jsonObjectExists("order", eventObj))
							restaurantDealsPagingEntity.Event_id = eventObj.getJSONObject("order").getString("Event.id");

						restaurantDealsPagingEntity.limit = eventObj.getString("limit");

						// Set only after every paging field above has been read. A missing one
						// leaves the paging entity unset, while the events parsed earlier are
						// kept.
						dealsEventsOverAllEntity.restaurantDealsPagingEntity = restaurantDealsPagingEntity;
					}

				}

			}

		} catch (JSONException ex){
			Log.e("Error", ex.getMessage());
			ex.printStackTrace();
		}
		return dealsEventsOverAllEntity;
	}

    /**
     * Fills one EventDetailEntity from the root fields and the optional event object. Calendar
     * rule, picture, shop, currency and event are written into existing nested objects, country is
     * replaced by a new object, and lists are appended to.
     */
    public EventDetailEntity ExtractEventDetailFromJson(JSONObject jsonObject){
        int i;
        EventDetailEntity eventDetailEntity=new EventDetailEntity();
        try {
            if (jsonObject != null) {

                //**** EventDetailEntity Root Object****//

                eventDetailEntity.minDate=jsonObject.getString("minDate");

                // The six root fields are required. If any is absent, the method returns before
                // the event object is read, and every nested entity keeps its initial state.
                JSONArray days=jsonObject.getJSONArray("days");
                for (i=0;i<days.length();i++){
                    eventDetailEntity.days.add(days.getString(i));
                }
                eventDetailEntity.date=jsonObject.getString("date");
                eventDetailEntity.maxDate=jsonObject.getString("maxDate");
                eventDetailEntity.eventBookingUrl=jsonObject.getString("eventBookingUrl");
                eventDetailEntity.eventPictureUrl=jsonObject.getString("eventPictureUrl");


                //**** Event Object inside Root Object****//

                if (jsonObjectExists("event", jsonObject)) {
                    JSONObject eventJsonObject = jsonObject.getJSONObject("event");

                    //**** CalendarRule Object inside Event Object ****//
                    if (jsonObjectExists("CalendarRule", eventJsonObject)) {
                        // Unlike in the discount parser, monthdays and weekdays are required here.
                        // The calendar rule is filled field by field, so a failure midway leaves
                        // it partly written.
                        JSONObject calendarRuleJsonObject = eventJsonObject.getJSONObject("CalendarRule");
                        eventDetailEntity.eventDetailCalendarRuleEntity.id = calendarRuleJsonObject.getString("id");

                        JSONArray monthdays = calendarRuleJsonObject.getJSONArray("monthdays");
                        for (i = 0; i < monthdays.length(); i++) {
                            eventDetailEntity.eventDetailCalendarRuleEntity.monthdays.add(monthdays.getString(i));
                        }
                        eventDetailEntity.eventDetailCalendarRuleEntity.end_date = calendarRuleJsonObject.getString("end_date");

                        JSONArray weekdays = calendarRuleJsonObject.getJSONArray("weekdays");
                        for (i = 0; i < weekdays.length(); i++) {
                            eventDetailEntity.eventDetailCalendarRuleEntity.weekdays.add(weekdays.getString(i));
                        }
                        eventDetailEntity.eventDetailCalendarRuleEntity.weekday = calendarRuleJsonObject.getString("weekday");
                        eventDetailEntity.eventDetailCalendarRuleEntity.start_date = calendarRuleJsonObject.getString("start_date");
                        eventDetailEntity.eventDetailCalendarRuleEntity.monthday = calendarRuleJsonObject.getString("monthday");

                    }

                    if (jsonObjectExists("ShopCategory", eventJsonObject)) {
                        JSONArray shopCategoryObject =  eventJsonObject.getJSONArray("ShopCategory");
                        for (i=0;i<shopCategoryObject.length();i++) {
                            EventDetailShopCategoryEntity eventDetailShopCategoryEntity=new EventDetailShopCategoryEntity();
                            eventDetailShopCategoryEntity.id=shopCategoryObject.getJSONObject(i).getString("id");
                            // active is read with getBoolean and no fallback, so a missing or
                            // non-boolean flag ends the whole parse, unlike the picture flags.
                            eventDetailShopCategoryEntity.active=shopCategoryObject.getJSONObject(i).getBoolean("active");
                            eventDetailShopCategoryEntity.availability=shopCategoryObject.getJSONObject(i).getString("availability");
                            eventDetailEntity.eventDetailShopCategoryEntity.add(eventDetailShopCategoryEntity);
                        }
                    }

                    if (jsonObjectExists("Restaurant", eventJsonObject)) {
                        JSONArray restaurantObject =  eventJsonObject.getJSONArray("Restaurant");
                        for (i=0;i<restaurantObject.length();i++) {
                            EventDetailRestaurantEntity eventDetailRestaurantEntity=new EventDetailRestaurantEntity();
                            eventDetailRestaurantEntity.id=restaurantObject.getJSONObject(i).getString("id");
                            eventDetailRestaurantEntity.email=restaurantObject.getJSONObject(i).getString("email");
                            eventDetailRestaurantEntity.address=restaurantObject.getJSONObject(i).getString("address");
                            eventDetailRestaurantEntity.country_id=restaurantObject.getJSONObject(i).getString("country_id");
                            eventDetailRestaurantEntity.name=restaurantObject.getJSONObject(i).getString("name");
                            eventDetailRestaurantEntity.zip_code=restaurantObject.getJSONObject(i).getString("zip_code");
                            eventDetailRestaurantEntity.homepage=restaurantObject.getJSONObject(i).getString("homepage");
                            eventDetailRestaurantEntity.city=restaurantObject.getJSONObject(i).getString("city");

                            if (jsonObjectExists("EventsRestaurant", restaurantObject.getJSONObject(i))) {
                                JSONArray eventsRestaurantObject =  restaurantObject.getJSONObject(i).getJSONArray("EventsRestaurant");


                                // Uses j because i is still counting restaurants in the enclosing
                                // loop; reusing i here would skip or repeat restaurants.
                                for (int j=0;j<eventsRestaurantObject.length();j++) {
                                    EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity=new EventDetailEventsRestaurantEntity();
                                    eventDetailEventsRestaurantEntity.restaurant_id=eventsRestaurantObject.getJSONObject(j).getString("restaurant_id");
                                    eventDetailEventsRestaurantEntity.id=eventsRestaurantObject.getJSONObject(j).getString("id");
                                    eventDetailEventsRestaurantEntity.area_id=eventsRestaurantObject.getJSONObject(j).getString("area_id");
                                    // The same rule applies to default: a bad value ends parsing
                                    // with this restaurant not yet added to the list.
                                    eventDetailEventsRestaurantEntity.ed_default=eventsRestaurantObject.getJSONObject(j).getBoolean("default");

                                    eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList.add(eventDetailEventsRestaurantEntity);
                                }
                            }

                            eventDetailEntity.eventDetailRestaurantEntity.add(eventDetailRestaurantEntity);
                        }
                    }

                    if (jsonObjectExists("Country", eventJsonObject)) {
                        JSONObject countryObject =  eventJsonObject.getJSONObject("Country");
                        EventDetailCountryEntity eventDetailCountryEntity=new EventDetailCountryEntity();
                        eventDetailCountryEntity.id=countryObject.getString("id");
                        eventDetailCountryEntity.code=countryObject.getString("code");
                        eventDetailCountryEntity.name=countryObject.getString("name");

                        eventDetailEntity.eventDetailCountryEntity=eventDetailCountryEntity;
                    }

                    if (jsonObjectExists("RestaurantPicture", eventJsonObject)) {
                        JSONObject restaurantPictureObject =  eventJsonObject.getJSONObject("RestaurantPicture");
                        eventDetailEntity.eventDetailRestaurantPictureEntity.id=restaurantPictureObject.getString("id");
                        eventDetailEntity.eventDetailRestaurantPictureEntity.filename=restaurantPictureObject.getString("filename");
                    }

                    if (jsonObjectExists("Shop", eventJsonObject)) {
                        JSONObject shopObject =  eventJsonObject.getJSONObject("Shop");
                        eventDetailEntity.eventDetailShopEntity.id=shopObject.getString("id");
                        // customer_fee and customer_fee_rate get no null handling. A JSON null in
                        // either throws and leaves the shop entity partly filled.
                        eventDetailEntity.eventDetailShopEntity.customer_fee=shopObject.getDouble("customer_fee");

                        // Read as a string first so a JSON null can be caught before getDouble,
                        // which rejects it. Afterwards 0.0 can mean either a null or a stored
                        // zero.
                        String strMaxCostumerFee=shopObject.getString("max_customer_fee");

                        // A JSON null comes back as the string "null"; treat it as no fee
                        if (!strMaxCostumerFee.equals("null"))
                            eventDetailEntity.eventDetailShopEntity.max_customer_fee=shopObject.getDouble("max_customer_fee");
                        else
                            eventDetailEntity.eventDetailShopEntity.max_customer_fee = 0.0;

                        eventDetailEntity.eventDetailShopEntity.customer_fee_rate=shopObject.getDouble("customer_fee_rate");
                        eventDetailEntity.eventDetailShopEntity.start_price=shopObject.getString("start_price");
                    }

                    if (jsonObjectExists("Currency", eventJsonObject)) {
                        JSONObject currencyObject = eventJsonObject.getJSONObject("Currency");
                        eventDetailEntity.eventDetailCurrencyEntity.id=currencyObject.getString("id");
                        eventDetailEntity.eventDetailCurrencyEntity.name=currencyObject.getString("name");
                    }

                    if (jsonObjectExists("Event", eventJsonObject)) {
                        JSONObject eventObject = eventJsonObject.getJSONObject("Event");
                        eventDetailEntity.eventDetailEventEntity.id=eventObject.getString("id");
                        eventDetailEntity.eventDetailEventEntity.reservation_label=eventObject.getString("reservation_label");
                        eventDetailEntity.eventDetailEventEntity.title=eventObject.getString("title");
                        eventDetailEntity.eventDetailEventEntity.custom_notifications=eventObject.getString("custom_notifications");
                        eventDetailEntity.eventDetailEventEntity.description=eventObject.getString("description");
                        eventDetailEntity.eventDetailEventEntity.locale=eventObject.getString("locale");
                        eventDetailEntity.eventDetailEventEntity.country_id=eventObject.getString("country_id");
                        eventDetailEntity.eventDetailEventEntity.bookable_end=eventObject.getString("bookable_end");
                        eventDetailEntity.eventDetailEventEntity.ticket_description=eventObject.getString("ticket_description");
                        eventDetailEntity.eventDetailEventEntity.bookable_start=eventObject.getString("bookable_start");
                    }

                }



            }
        }
        catch (JSONException ex){
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();
        }

        return eventDetailEntity;
    }
}
