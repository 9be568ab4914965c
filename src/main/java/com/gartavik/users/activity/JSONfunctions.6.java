package com.gartavik.users.activity;

import android.util.Log;

import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCountryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEventsRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

    /**
     * Builds an EventOrderSummaryEntity from an order-summary response and never returns null. A
     * null json, a missing "currency" key or a parse error all yield the entity as far as it got.
     * Inside a section that is present, any key read without a jsonObjectExists check is required,
     * and a missing one ends the parse through the JSONException.
     */
    public EventOrderSummaryEntity ExtractEventOrderSummaryFromJson(
            JSONObject json) {
        EventOrderSummaryEntity eventOrderSummaryEntityObject = new EventOrderSummaryEntity();
        if (json != null) { // if json found successfully
            // One try covers the whole parse. The first JSONException, from a required key that is
            // absent or of the wrong type, stops it. Fields and list entries set before that point
            // are kept, and the partly filled entity is still returned. Only the steps after the
            // failing one are lost, so moving a step changes what survives a bad response.
            try {

                // Everything below depends on the "currency" key. Without it no field is read, and
                // the caller gets the freshly constructed entity with its defaults, even when
                // paymentUrl, event or user are present.
                if (jsonObjectExists("currency", json)) {
                    if (jsonObjectExists("paymentUrl", json)) {
                        eventOrderSummaryEntityObject.paymentUrl = json
                                .getString("paymentUrl");
                    }
                    if (jsonObjectExists("message", json)) {
                        eventOrderSummaryEntityObject.message = json
                                .getString("message");
                    }
                    // "currency" must hold a JSON object here, or getJSONObject throws even though
                    // the outer check passed. The inner "Currency" is optional; without it
                    // currency_id and currency_name keep their defaults.
                    if (jsonObjectExists("Currency",
                            json.getJSONObject("currency"))) {
                        eventOrderSummaryEntityObject.currency_id = json
                                .getJSONObject("currency")
                                .getJSONObject("Currency").getString("id");
                        eventOrderSummaryEntityObject.currency_name = json
                                .getJSONObject("currency")
                                .getJSONObject("Currency").getString("name");
                    }
                    if (jsonObjectExists("shopCategoryItems", json)) {
                        JSONArray jsonArray = json
                                .getJSONArray("shopCategoryItems");
                        // Every array element adds one entry, even one with none of the sections
                        // below; such an entry keeps the defaults of a new ShopCategoryItems. Each
                        // element must itself be an object, or getJSONObject(i) throws. Entries
                        // keep the array order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EventOrderSummaryEntity.ShopCategoryItems shopCategoryItems = new EventOrderSummaryEntity.ShopCategoryItems();

                            // Once ShopCategoryItem is present, id, shop_id, shop_category_id,
                            // shop_item_id and active are required. The quantity fields and
                            // tickets_price are optional and keep their defaults when absent.
                            if (jsonObjectExists("ShopCategoryItem", jsonArray.getJSONObject(i))) {
                                // getString also turns numbers into text, so a numeric id such as
                                // 12 is stored as "12".
                                shopCategoryItems.shopCategoryItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("id");
                                shopCategoryItems.shopCategoryItem.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_id");
                                shopCategoryItems.shopCategoryItem.shop_category_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_category_id");
                                shopCategoryItems.shopCategoryItem.shop_item_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_item_id");
                                shopCategoryItems.shopCategoryItem.active = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("active");
                                if (jsonObjectExists("default_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.default_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("default_quantity");
                                }
                                if (jsonObjectExists("minimum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.minimum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("minimum_quantity");
                                }
                                if (jsonObjectExists("maximum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.maximum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("maximum_quantity");
                                }
                                if (jsonObjectExists("quantity_available", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.quantity_available = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("quantity_available");
                                }
                                if (jsonObjectExists("tickets_price", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    // tickets_price is read as a double. A numeric string such as
                                    // "25.50" becomes 25.5, and any other text throws.
                                    shopCategoryItems.shopCategoryItem.tickets_price = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getDouble("tickets_price");
                                }
                            }

                            // Once ShopItem is present, id, availability, pax_related, created and
                            // modified are required; title and description are optional.
                            if (jsonObjectExists("ShopItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("id");
                                shopCategoryItems.shopItem.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("availability");
                                shopCategoryItems.shopItem.pax_related = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("pax_related");
                                shopCategoryItems.shopItem.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("created");
                                shopCategoryItems.shopItem.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("modified");
                                if (jsonObjectExists("title", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.title = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("title");
                                }
                                if (jsonObjectExists("description", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.description = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("description");
                                }
                            }

                            // Once ShopCategory is present, every field except start_end_times is
                            // required. start_end_times is stored as text whatever JSON value it
                            // holds.
                            if (jsonObjectExists("ShopCategory", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategory.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("id");
                                shopCategoryItems.shopCategory.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("availability");
                                shopCategoryItems.shopCategory.dinner_earliest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_earliest_start_time_id");
                                shopCategoryItems.shopCategory.dinner_latest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_latest_start_time_id");
                                shopCategoryItems.shopCategory.start_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("start_time");
                                shopCategoryItems.shopCategory.end_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("end_time");
                                shopCategoryItems.shopCategory.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("created");
                                shopCategoryItems.shopCategory.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("modified");
                                if (jsonObjectExists("start_end_times", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory"))) {
                                    shopCategoryItems.shopCategory.start_end_times = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategory")
                                            .getString("start_end_times");
                                }
                            }
                            // Only the id of Shop and of Restaurant is kept, as flat fields on the
                            // entry.
                            if (jsonObjectExists("Shop", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Shop")
                                        .getString("id");

                            }

                            if (jsonObjectExists("Restaurant", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.restaurant_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Restaurant")
                                        .getString("id");
                            }

                            eventOrderSummaryEntityObject.shopCategoryItemsList.add(shopCategoryItems);
                        }
                    }

                    // Same parsing as the shopCategoryItems loop, but the entries go to
                    // nonPaxShopCategoryItemsList. A change to the fields read in one loop usually
                    // needs the same change in the other.
                    if (jsonObjectExists("nonPaxShopItems", json)) {
                        JSONArray jsonArray = json
                                .getJSONArray("nonPaxShopItems");
                        // Same element rules as above: one entry per element, in array order, and
                        // every element must be an object.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EventOrderSummaryEntity.ShopCategoryItems shopCategoryItems = new EventOrderSummaryEntity.ShopCategoryItems();
                            // Same required and optional keys as the ShopCategoryItem block above.
                            if (jsonObjectExists("ShopCategoryItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategoryItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("id");
                                shopCategoryItems.shopCategoryItem.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_id");
                                shopCategoryItems.shopCategoryItem.shop_category_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_category_id");
                                shopCategoryItems.shopCategoryItem.shop_item_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("shop_item_id");

                                shopCategoryItems.shopCategoryItem.active = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem")
                                        .getString("active");
                                if (jsonObjectExists("default_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.default_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("default_quantity");
                                }
                                if (jsonObjectExists("minimum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.minimum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("minimum_quantity");
                                }
                                if (jsonObjectExists("maximum_quantity", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.maximum_quantity = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("maximum_quantity");
                                }
                                if (jsonObjectExists("quantity_available", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.quantity_available = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getString("quantity_available");
                                }
                                if (jsonObjectExists("tickets_price", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategoryItem"))) {
                                    shopCategoryItems.shopCategoryItem.tickets_price = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategoryItem")
                                            .getDouble("tickets_price");
                                }
                            }
                            // Same required and optional keys as the ShopItem block above.
                            if (jsonObjectExists("ShopItem", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopItem.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("id");
                                shopCategoryItems.shopItem.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("availability");
                                shopCategoryItems.shopItem.pax_related = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("pax_related");
                                shopCategoryItems.shopItem.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("created");
                                shopCategoryItems.shopItem.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem")
                                        .getString("modified");
                                if (jsonObjectExists("title", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.title = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("title");
                                }
                                if (jsonObjectExists("description", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopItem"))) {
                                    shopCategoryItems.shopItem.description = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopItem")
                                            .getString("description");
                                }
                            }
                            // Same required and optional keys as the ShopCategory block above.
                            if (jsonObjectExists("ShopCategory", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shopCategory.id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("id");
                                shopCategoryItems.shopCategory.availability = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("availability");
                                shopCategoryItems.shopCategory.dinner_earliest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_earliest_start_time_id");
                                shopCategoryItems.shopCategory.dinner_latest_start_time_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("dinner_latest_start_time_id");
                                shopCategoryItems.shopCategory.start_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("start_time");
                                shopCategoryItems.shopCategory.end_time = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("end_time");
                                shopCategoryItems.shopCategory.created = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("created");
                                shopCategoryItems.shopCategory.modified = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory")
                                        .getString("modified");
                                if (jsonObjectExists("start_end_times", jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("ShopCategory"))) {
                                    shopCategoryItems.shopCategory.start_end_times = jsonArray
                                            .getJSONObject(i)
                                            .getJSONObject("ShopCategory")
                                            .getString("start_end_times");
                                }
                            }
                            if (jsonObjectExists("Shop", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.shop_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Shop")
                                        .getString("id");
                            }
                            if (jsonObjectExists("Restaurant", jsonArray.getJSONObject(i))) {
                                shopCategoryItems.restaurant_id = jsonArray
                                        .getJSONObject(i)
                                        .getJSONObject("Restaurant")
                                        .getString("id");
                            }
                            eventOrderSummaryEntityObject.nonPaxShopCategoryItemsList
                                    .add(shopCategoryItems);
                        }
                    }

                    // Each section of "event" is independent and writes into shopEventDetailEntity
                    // only when its key is present. "event" itself must be an object, or the first
                    // getJSONObject throws.
                    if (jsonObjectExists("event", json)) {

                        // Once CalendarRule is present, monthdays and weekdays are required
                        // arrays. Their values are stored as text in array order, so [1, 15]
                        // becomes "1" and "15". end_date, weekday, start_date and monthday are
                        // required too.
                        if (jsonObjectExists("CalendarRule",
                                json.getJSONObject("event"))) {

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.id = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("id");

                            JSONArray jsonArrayMonthdays = json.getJSONObject(
                                    "event").getJSONObject("CalendarRule")
                                    .getJSONArray("monthdays");
                            for (int i = 0; i < jsonArrayMonthdays.length(); i++) {
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.monthdays
                                        .add(jsonArrayMonthdays.getString(i));
                            }

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.end_date = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("end_date");

                            JSONArray jsonArrayWeekdays = json.getJSONObject(
                                    "event").getJSONObject("CalendarRule")
                                    .getJSONArray("weekdays");
                            for (int i = 0; i < jsonArrayWeekdays.length(); i++) {
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.weekdays
                                        .add(jsonArrayWeekdays.getString(i));
                            }

                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.weekday = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("weekday");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.start_date = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("start_date");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCalendarRuleEntity.monthday = json
                                    .getJSONObject("event")
                                    .getJSONObject("CalendarRule")
                                    .getString("monthday");
                        }

                        // Under "event", Restaurant is an array, unlike Country, Shop, Currency
                        // and Event, which are single objects. Each element appends one
                        // EventDetailRestaurantEntity, and id, email, address, country_id, name,
                        // zip_code, homepage and city are all required in every element.
                        if (jsonObjectExists("Restaurant",
                                json.getJSONObject("event"))) {
                            JSONArray jsonArrayRestaurantList = json
                                    .getJSONObject("event").getJSONArray(
                                            "Restaurant");
                            for (int i = 0; i < jsonArrayRestaurantList.length(); i++) {
                                EventDetailRestaurantEntity eventDetailRestaurantEntity = new EventDetailRestaurantEntity();
                                eventDetailRestaurantEntity.id = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("id");
                                eventDetailRestaurantEntity.email = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("email");
                                eventDetailRestaurantEntity.address = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("address");
                                eventDetailRestaurantEntity.country_id = jsonArrayRestaurantList
                                        .getJSONObject(i).getString(
                                                "country_id");
                                eventDetailRestaurantEntity.name = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("name");
                                eventDetailRestaurantEntity.zip_code = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("zip_code");
                                eventDetailRestaurantEntity.homepage = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("homepage");
                                eventDetailRestaurantEntity.city = jsonArrayRestaurantList
                                        .getJSONObject(i).getString("city");

                                // EventsRestaurant is an optional array for each restaurant. Every
                                // element needs restaurant_id, id, area_id and "default".
                                if (jsonObjectExists("EventsRestaurant",
                                        jsonArrayRestaurantList.getJSONObject(i))) {
                                    JSONArray jsonArrayEventsRestaurant = jsonArrayRestaurantList
                                            .getJSONObject(i).getJSONArray(
                                                    "EventsRestaurant");
                                    for (int j = 0; j < jsonArrayEventsRestaurant
                                            .length(); j++) {
                                        EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity = new EventDetailEventsRestaurantEntity();
                                        eventDetailEventsRestaurantEntity.restaurant_id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "restaurant_id");
                                        eventDetailEventsRestaurantEntity.id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "id");
                                        eventDetailEventsRestaurantEntity.area_id = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getString(
                                                        "area_id");
                                        // "default" must be a boolean or the text "true" or
                                        // "false", or getBoolean throws.
                                        eventDetailEventsRestaurantEntity.ed_default = jsonArrayEventsRestaurant
                                                .getJSONObject(j).getBoolean(
                                                        "default");
                                        eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList
                                                .add(eventDetailEventsRestaurantEntity);
                                    }
                                }
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantEntity
                                        .add(eventDetailRestaurantEntity);
                            }
                        }

                        if (jsonObjectExists("Country",
                                json.getJSONObject("event"))) {
                            JSONObject jsonCountryObject = json.getJSONObject(
                                    "event").getJSONObject("Country");
                            EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity();

                            eventDetailCountryEntity.id = jsonCountryObject
                                    .getString("id");
                            eventDetailCountryEntity.code = jsonCountryObject
                                    .getString("code");

                            // Country is the only section that replaces its sub-entity with a new
                            // object. The other sections fill fields of the object already held in
                            // shopEventDetailEntity.
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCountryEntity = eventDetailCountryEntity;

                        }

                        if (jsonObjectExists("RestaurantPicture",
                                json.getJSONObject("event"))) {
                            JSONObject jsonPictureObject = json.getJSONObject(
                                    "event").getJSONObject("RestaurantPicture");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantPictureEntity.id = jsonPictureObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailRestaurantPictureEntity.filename = jsonPictureObject
                                    .getString("filename");

                        }
                        if (jsonObjectExists("Shop",
                                json.getJSONObject("event"))) {
                            JSONObject jsonShopObject = json.getJSONObject(
                                    "event").getJSONObject("Shop");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.id = jsonShopObject
                                    .getString("id");
                            // customer_fee and customer_fee_rate are required numbers, while
                            // start_price is kept as text.
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.customer_fee = jsonShopObject
                                    .getDouble("customer_fee");
                            // getString returns a JSON null as the text "null", so this test turns
                            // both a JSON null and the literal string "null" into 0 instead of
                            // letting getDouble throw. Any other non-numeric text still throws and
                            // ends the parse, so Currency, Event and user stay unfilled.
                            if (!jsonShopObject.getString("max_customer_fee")
                                    .equals("null"))
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = jsonShopObject
                                        .getDouble("max_customer_fee");
                            else
                                eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = 0;
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate = jsonShopObject
                                    .getDouble("customer_fee_rate");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailShopEntity.start_price = jsonShopObject
                                    .getString("start_price");
                        }
                        // This Currency sits under "event" and fills eventDetailCurrencyEntity,
                        // separate from the top-level currency_id and currency_name.
                        if (jsonObjectExists("Currency",
                                json.getJSONObject("event"))) {
                            JSONObject jsonCurrencyDetailObject = json
                                    .getJSONObject("event").getJSONObject(
                                            "Currency");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCurrencyEntity.id = jsonCurrencyDetailObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailCurrencyEntity.name = jsonCurrencyDetailObject
                                    .getString("name");

                        }
                        // All the Event fields below are required. A missing one, such as
                        // bookable_end, throws and leaves user unread.
                        if (jsonObjectExists("Event",
                                json.getJSONObject("event"))) {
                            JSONObject jsonEventDetailObject = json
                                    .getJSONObject("event").getJSONObject(
                                            "Event");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.id = jsonEventDetailObject
                                    .getString("id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.reservation_label = jsonEventDetailObject
                                    .getString("reservation_label");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.title = jsonEventDetailObject
                                    .getString("title");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.custom_notifications = jsonEventDetailObject
                                    .getString("custom_notifications");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.description = jsonEventDetailObject
                                    .getString("description");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.locale = jsonEventDetailObject
                                    .getString("locale");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.country_id = jsonEventDetailObject
                                    .getString("country_id");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.bookable_end = jsonEventDetailObject
                                    .getString("bookable_end");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.ticket_description = jsonEventDetailObject
                                    .getString("ticket_description");
                            eventOrderSummaryEntityObject.shopEventDetailEntity.eventDetailEventEntity.bookable_start = jsonEventDetailObject
                                    .getString("bookable_start");
                        }

                    }
                    // user is parsed last, so any earlier JSONException leaves first_name,
                    // last_name and email at their defaults.
                    if (jsonObjectExists("user", json)) {
                        JSONObject jsonUserObject = json.getJSONObject("user");
                        eventOrderSummaryEntityObject.user.first_name = jsonUserObject
                                .getString("first_name");
                        eventOrderSummaryEntityObject.user.last_name = jsonUserObject
                                .getString("last_name");
                        eventOrderSummaryEntityObject.user.email = jsonUserObject
                                .getString("email");
                    }

                }

            } catch (JSONException e) {
                // The error is only logged. The caller gets no signal that the entity is partial.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        // The same entity is returned on every path: null input, missing "currency", a parse error
        // or a full parse.
        return eventOrderSummaryEntityObject;
    }

}
