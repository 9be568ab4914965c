package com.gartavik.users.activity;

import android.util.Log;

import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsBuyWithGiftCardEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsEventsEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsPagingEntity;
import com.gartavik.users.Entities.OrderEntities.OrderItemPriceAndFeesEntity;
import com.gartavik.users.Entities.OrderEntities.OrderPriceAndFeesEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsAreasEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsRestaurantListEntity;
import com.gartavik.users.Entities.RestaurantDealsFilterOptionsEntity.RestaurantDealsFilterOptionsTagsEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewOverAllEntity;
import com.gartavik.users.Entities.ReviewsEntities.ReviewsEntity;
import com.gartavik.users.Entities.ReviewsEntities.SurveyResult;
import com.gartavik.users.Entities.ShopItemsEntities.ShopItemEntity;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON responses into entity objects. Every Extract method creates its result first
 * and returns it even when the input is null or parsing fails, so callers never get null back. A
 * JSONException is caught inside the method. Fields read before the failure keep their values, and
 * everything after it keeps the entity's defaults.
 */
public class JSONfunctions {

    /** Extract order price and fees data from JSON. */
    public OrderPriceAndFeesEntity ExtractOrderPriceAndFeesFromJson(JSONObject jsonObject){
        // Returned as it is when jsonObject is null, when "order" is absent, or when the first
        // required read throws.
        OrderPriceAndFeesEntity orderPriceAndFeesEntity = new OrderPriceAndFeesEntity();
        if (jsonObject != null) {
            try {
                // "Order" and "OrderItem" are optional on their own, but both sit in one try. A
                // missing required field in "Order" throws before any item is read, so the item
                // list stays empty.
                if(JSONfunctions.jsonObjectExists("order",jsonObject)){
                    if(JSONfunctions.jsonObjectExists("Order",jsonObject.getJSONObject("order"))) {
                        JSONObject jsonObjectOrder = jsonObject.getJSONObject("order").getJSONObject("Order");
                        // These five fields are required once "Order" is present. getString on a
                        // missing key throws, and the rest of the order, including its items, is
                        // skipped.
                        orderPriceAndFeesEntity.availability = jsonObjectOrder.getString("availability");
                        orderPriceAndFeesEntity.item_date = jsonObjectOrder.getString("item_date");
                        orderPriceAndFeesEntity.restaurant_id = jsonObjectOrder.getString("restaurant_id");
                        orderPriceAndFeesEntity.currency_id = jsonObjectOrder.getString("currency_id");
                        // getDouble also accepts numeric text, so "12.50" becomes 12.5.
                        // Non-numeric text throws.
                        orderPriceAndFeesEntity.total_price = jsonObjectOrder.getDouble("total_price");
                    }
                    if(JSONfunctions.jsonObjectExists("OrderItem", jsonObject.getJSONObject("order"))) {
                        JSONArray jsonArrayOrderItem = jsonObject.getJSONObject("order").getJSONArray("OrderItem");
                        // Items are added in array order. If item i fails, items 0 to i-1 stay in
                        // the list and item i and all later items are dropped.
                        for (int i = 0; i < jsonArrayOrderItem.length(); i++) {
                            OrderItemPriceAndFeesEntity orderItemPriceAndFeesEntity = new OrderItemPriceAndFeesEntity();
                            // getInt drops any fraction from a number or numeric string, so 2.9
                            // becomes 2.
                            orderItemPriceAndFeesEntity.amount = jsonArrayOrderItem.getJSONObject(i).getInt("amount");
                            orderItemPriceAndFeesEntity.shop_category_item_id = jsonArrayOrderItem.getJSONObject(i).getString("shop_category_item_id");
                            orderItemPriceAndFeesEntity.restaurant_fee = jsonArrayOrderItem.getJSONObject(i).getDouble("restaurant_fee");
                            orderItemPriceAndFeesEntity.fee = jsonArrayOrderItem.getJSONObject(i).getDouble("fee");
                            orderItemPriceAndFeesEntity.price = jsonArrayOrderItem.getJSONObject(i).getDouble("price");
                            //Add all the orderItemPriceAndFeesEntity values to OrderPriceAndFeesEntity list for storing
                            orderPriceAndFeesEntity.orderPriceAndFeesEntityList.add(orderItemPriceAndFeesEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        return orderPriceAndFeesEntity;
    }

    /**
     * All three keys are optional and are checked separately. A value that cannot be converted
     * throws and leaves the later fields at their defaults.
     */
    public FragmentDealsBuyWithGiftCardEntity ExtractBuyWithGiftCardInfoFromJson(JSONObject jsonObject){
        FragmentDealsBuyWithGiftCardEntity fragmentDealsBuyWithGiftCardEntity = new FragmentDealsBuyWithGiftCardEntity();
        if (jsonObject != null) {
            try {
                if(JSONfunctions.jsonObjectExists("message",jsonObject)){
                    fragmentDealsBuyWithGiftCardEntity.message = jsonObject.getString("message");
                }
                if(JSONfunctions.jsonObjectExists("amountLeft",jsonObject)){
                    // A fractional amount is cut down to an int, so 12.7 becomes 12.
                    fragmentDealsBuyWithGiftCardEntity.amountLeft = jsonObject.getInt("amountLeft");
                }
                if(JSONfunctions.jsonObjectExists("availableAmount",jsonObject)){
                    // Kept as text, unlike amountLeft. getString turns a number into its text, so
                    // 25 becomes "25".
                    fragmentDealsBuyWithGiftCardEntity.availableAmount = jsonObject.getString("availableAmount");
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        return fragmentDealsBuyWithGiftCardEntity;
    }

    /** Extract shop category items from JSON. */
    public List<ShopItemEntity> ExtractShopCategoryItemsFromJson(JSONObject jsonObject){
        // Stays empty when jsonObject is null or when either "shopItems" or its "ShopItem" array
        // is absent.
        List<ShopItemEntity> shopItemEntityArrayList = new ArrayList<>();
        if (jsonObject != null) {
            try {
                if(JSONfunctions.jsonObjectExists("shopItems",jsonObject)) {
                    JSONObject jsonObjectShopItems = jsonObject.getJSONObject("shopItems");
                    if(JSONfunctions.jsonObjectExists("ShopItem",jsonObjectShopItems)) {
                        JSONArray jsonArrayShopItem = jsonObjectShopItems.getJSONArray("ShopItem");
                        // Every field below is required for each item. The first item missing one
                        // ends the loop, and only the items before it are returned.
                        for (int i = 0; i < jsonArrayShopItem.length(); i++) {
                            ShopItemEntity shopItemEntity = new ShopItemEntity();
                            JSONObject jsonObjectShopItem = jsonArrayShopItem.getJSONObject(i);
                            // Quantities are kept as strings, so callers must parse them before
                            // doing arithmetic.
                            shopItemEntity.max_tickets_available = jsonObjectShopItem.getString("max_tickets_available");
                            shopItemEntity.max_default_quantity = jsonObjectShopItem.getString("max_default_quantity");
                            shopItemEntity.min_minimum_quantity = jsonObjectShopItem.getString("min_minimum_quantity");
                            shopItemEntity.max_maximum_quantity = jsonObjectShopItem.getString("max_maximum_quantity");
                            shopItemEntity.id = jsonObjectShopItem.getString("id");
                            shopItemEntity.title = jsonObjectShopItem.getString("title");

                            shopItemEntityArrayList.add(shopItemEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
        }
        return shopItemEntityArrayList;
    }

    /** Extract restaurant deals filter options from JSON. */
    public RestaurantDealsFilterOptionsEntity ExtractRestaurantDealsFilterOptionsFromJson(JSONObject jsonObject) {
        RestaurantDealsFilterOptionsEntity restaurantDealsFilterOptionsEntity = new RestaurantDealsFilterOptionsEntity();
        // Each section has its own try, so a failure in one section leaves the other sections
        // intact.
        if (jsonObject != null) {
            if (JSONfunctions.jsonObjectExists("countryName", jsonObject)) {
                try {
                    // getString turns a JSON number or boolean into its text form.
                    restaurantDealsFilterOptionsEntity.countryName = jsonObject.getString("countryName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (JSONfunctions.jsonObjectExists("languageName", jsonObject)) {
                try {
                    restaurantDealsFilterOptionsEntity.languageName = jsonObject.getString("languageName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The "tags" object maps each tag id (the key) to a tag name (the value). List order
            // follows keys() iteration.
            if (JSONfunctions.jsonObjectExists("tags", jsonObject)) {
                List<RestaurantDealsFilterOptionsTagsEntity> restaurantDealsFilterOptionsTagsEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantDealsFilterOptionsTags = jsonObject.getJSONObject("tags");
                    Iterator iter = jsonObjectRestaurantDealsFilterOptionsTags.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsTagsEntity restaurantDealsFilterOptionsTagsEntity = new RestaurantDealsFilterOptionsTagsEntity();
                        restaurantDealsFilterOptionsTagsEntity.tag_id = (String) iter.next();
                        // Non-string values are turned into text here. The cast on the key is safe
                        // because JSONObject keys are always strings.
                        restaurantDealsFilterOptionsTagsEntity.tag_name = jsonObjectRestaurantDealsFilterOptionsTags.getString(restaurantDealsFilterOptionsTagsEntity.tag_id);
                        restaurantDealsFilterOptionsTagsEntityList.add(restaurantDealsFilterOptionsTagsEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Assigned after the catch, so a failure partway through still stores the entries
                // read before it. The list field stays at its default only when "tags" is absent.
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsTagsEntityList = restaurantDealsFilterOptionsTagsEntityList;
            }

            // Same id to name layout as "tags", keyed by restaurant id.
            if (JSONfunctions.jsonObjectExists("restaurantsList", jsonObject)) {
                List<RestaurantDealsFilterOptionsRestaurantListEntity> restaurantDealsFilterOptionsRestaurantListEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantsList = jsonObject.getJSONObject("restaurantsList");
                    Iterator iter = jsonObjectRestaurantsList.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsRestaurantListEntity restaurantDealsFilterOptionsRestaurantListEntity = new RestaurantDealsFilterOptionsRestaurantListEntity();
                        restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id = (String) iter.next();
                        restaurantDealsFilterOptionsRestaurantListEntity.restaurant_name = jsonObjectRestaurantsList.getString(restaurantDealsFilterOptionsRestaurantListEntity.restaurant_id);
                        restaurantDealsFilterOptionsRestaurantListEntityList.add(restaurantDealsFilterOptionsRestaurantListEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsRestaurantListEntityList = restaurantDealsFilterOptionsRestaurantListEntityList;
            }

            // Same id to name layout as "tags", keyed by area id.
            if (JSONfunctions.jsonObjectExists("areas", jsonObject)) {
                List<RestaurantDealsFilterOptionsAreasEntity> restaurantDealsFilterOptionsAreasEntityList = new ArrayList<>();
                try {
                    JSONObject jsonObjectRestaurantDealsFilterOptionsAreas = jsonObject.getJSONObject("areas");
                    Iterator iter = jsonObjectRestaurantDealsFilterOptionsAreas.keys();
                    while (iter.hasNext()) {
                        RestaurantDealsFilterOptionsAreasEntity restaurantDealsFilterOptionsAreasEntity = new RestaurantDealsFilterOptionsAreasEntity();
                        restaurantDealsFilterOptionsAreasEntity.area_id = (String) iter.next();
                        restaurantDealsFilterOptionsAreasEntity.area_name = jsonObjectRestaurantDealsFilterOptionsAreas.getString(restaurantDealsFilterOptionsAreasEntity.area_id);
                        restaurantDealsFilterOptionsAreasEntityList.add(restaurantDealsFilterOptionsAreasEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                restaurantDealsFilterOptionsEntity.restaurantDealsFilterOptionsAreasEntityList = restaurantDealsFilterOptionsAreasEntityList;
            }
        }
        return restaurantDealsFilterOptionsEntity;
    }

    public FragmentDealsEntity ExtractDealsFromJson(JSONObject jsonObject) {
        FragmentDealsEntity fragmentDealsEntity = new FragmentDealsEntity();
        if (jsonObject != null) {
            try {
                // Events come first in the try. A failure here skips countryName and paging below,
                // and the events already read are kept.
                if (JSONfunctions.jsonObjectExists("events", jsonObject)) {
                    JSONArray jsonArrayEvents = jsonObject.getJSONArray("events");
                    for (int i = 0; i < jsonArrayEvents.length(); i++) {
                        FragmentDealsEventsEntity fragmentDealsEventsEntity = new FragmentDealsEventsEntity();
                        // Each sub-object of an event is optional. Once a sub-object is present,
                        // the fields read from it without a check are required, and a missing one
                        // ends parsing of all remaining events.
                        if (JSONfunctions.jsonObjectExists("RestaurantPicture", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectRestaurantPicture = jsonArrayEvents.getJSONObject(i).getJSONObject("RestaurantPicture");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.filename = jsonObjectRestaurantPicture.getString("filename");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.filename_jpg = jsonObjectRestaurantPicture.getString("filename_jpg");

                            // profileImagesPath is read from the top-level response, not from the
                            // event. The same path is copied into every event that has a
                            // RestaurantPicture.
                            if (JSONfunctions.jsonObjectExists("profileImagesPath", jsonObject)) {
                                fragmentDealsEventsEntity.fragmentDealsRestaurantPictureEntity.profileImagesPath = jsonObject.getString("profileImagesPath");

                            }
                        }
                        if (JSONfunctions.jsonObjectExists("Restaurant", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectRestaurant = jsonArrayEvents.getJSONObject(i).getJSONObject("Restaurant");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.id = jsonObjectRestaurant.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.area_id = jsonObjectRestaurant.getString("area_id");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.name = jsonObjectRestaurant.getString("name");
                            fragmentDealsEventsEntity.fragmentDealsRestaurantEntity.city = jsonObjectRestaurant.getString("city");
                            // The profile image URL is stored on the event entity itself, not on
                            // its restaurant entity.
                            fragmentDealsEventsEntity.profileImageUrl = jsonObjectRestaurant.getString("profile_picture_url");
                        }
                        if (JSONfunctions.jsonObjectExists("EventsRestaurant", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectEventsRestaurant = jsonArrayEvents.getJSONObject(i).getJSONObject("EventsRestaurant");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.restaurant_id = jsonObjectEventsRestaurant.getString("restaurant_id");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.id = jsonObjectEventsRestaurant.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsEventsRestaurantEntity.area_id = jsonObjectEventsRestaurant.getString("area_id");
                        }
                        if (JSONfunctions.jsonObjectExists("Event", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectEvent = jsonArrayEvents.getJSONObject(i).getJSONObject("Event");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.bookable_end = jsonObjectEvent.getString("bookable_end");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.id = jsonObjectEvent.getString("id");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.title = jsonObjectEvent.getString("title");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.description = jsonObjectEvent.getString("description");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.locale = jsonObjectEvent.getString("locale");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.country_id = jsonObjectEvent.getString("country_id");
                            fragmentDealsEventsEntity.fragmentDealsEventEntity.bookable_start = jsonObjectEvent.getString("bookable_start");
                            // This is the only optional field inside "Event". When it is absent,
                            // max_tickets_available keeps the entity's default.
                            if (JSONfunctions.jsonObjectExists("max_tickets_available", jsonObjectEvent)) {
                                fragmentDealsEventsEntity.fragmentDealsEventEntity.max_tickets_available = jsonObjectEvent.getInt("max_tickets_available");
                            }
                        }
                        if (JSONfunctions.jsonObjectExists("Area", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectArea = jsonArrayEvents.getJSONObject(i).getJSONObject("Area");
                            fragmentDealsEventsEntity.fragmentDealsAreaEntity.name = jsonObjectArea.getString("name");

                        }
                        if (JSONfunctions.jsonObjectExists("Shop", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectShop = jsonArrayEvents.getJSONObject(i).getJSONObject("Shop");
                            fragmentDealsEventsEntity.fragmentDealsShopEntity.start_price = jsonObjectShop.getString("start_price");
                        }
                        if (JSONfunctions.jsonObjectExists("Currency", jsonArrayEvents.getJSONObject(i))) {
                            JSONObject jsonObjectCurrency = jsonArrayEvents.getJSONObject(i).getJSONObject("Currency");
                            fragmentDealsEventsEntity.fragmentDealsCurrencyEntity.name = jsonObjectCurrency.getString("name");
                        }
                        //Add all the fragmentDealsEventsEntity values to fragmentDealsEntity list for storing
                        fragmentDealsEntity.fragmentDealsEventsEntityList.add(fragmentDealsEventsEntity);

                    }
                }

                // countryName is read without a check. If it is missing, this throws and paging is
                // never read, while the events above are kept.
                fragmentDealsEntity.countryName = jsonObject.getString("countryName");
                if (JSONfunctions.jsonObjectExists("paging", jsonObject)) {
                    JSONObject jsonObjectPaging = jsonObject.getJSONObject("paging");
                    if (JSONfunctions.jsonObjectExists("Event", jsonObjectPaging)) {
                        JSONObject jsonObjectPagingEvent = jsonObjectPaging.getJSONObject("Event");
                        // The paging entity is only created when paging.Event is present.
                        // Otherwise the field keeps the entity's default.
                        FragmentDealsPagingEntity fragmentDealsPagingEntity = new FragmentDealsPagingEntity();
                        // All seven paging values are stored as strings, so booleans arrive as
                        // "true" or "false" and numbers as their text.
                        fragmentDealsPagingEntity.page = jsonObjectPagingEvent.getString("page");
                        fragmentDealsPagingEntity.current = jsonObjectPagingEvent.getString("current");
                        fragmentDealsPagingEntity.count = jsonObjectPagingEvent.getString("count");
                        fragmentDealsPagingEntity.prevPage = jsonObjectPagingEvent.getString("prevPage");
                        fragmentDealsPagingEntity.nextPage = jsonObjectPagingEvent.getString("nextPage");
                        fragmentDealsPagingEntity.pageCount = jsonObjectPagingEvent.getString("pageCount");
                        fragmentDealsPagingEntity.limit = jsonObjectPagingEvent.getString("limit");

                        fragmentDealsEntity.fragmentDealsPagingEntity = fragmentDealsPagingEntity;
                    }
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return fragmentDealsEntity;
    }



    /** Extract restaurant reviews from JSON. */
    public ReviewOverAllEntity ExtractRestaurantReviewsFromJson(JSONObject jsonObject) {
        // Paging and reviews share one try. A failure while reading paging skips every review.
        ReviewOverAllEntity reviewOverAllEntity = new ReviewOverAllEntity();
        if (jsonObject != null) {
            try {
                if(JSONfunctions.jsonObjectExists("paging", jsonObject)) {
                    // A JSON null for "paging" is read as the text "null" by getString, and
                    // getJSONObject would throw on it. This check lets a null paging pass quietly.
                    if (!(jsonObject.getString("paging").equals("null"))) {
                        JSONObject jSONObjectRestaurantReviewsPaging = jsonObject.getJSONObject("paging");
                        if (JSONfunctions.jsonObjectExists("SurveyInvitation", jSONObjectRestaurantReviewsPaging)) {
                            //SurveyInvitation
                            reviewOverAllEntity.page = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("page");
                            reviewOverAllEntity.current = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("current");
                            reviewOverAllEntity.count = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("count");
                            reviewOverAllEntity.prevPage = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getBoolean("prevPage");
                            reviewOverAllEntity.nextPage = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getBoolean("nextPage");
                            reviewOverAllEntity.pageCount = jSONObjectRestaurantReviewsPaging.getJSONObject("SurveyInvitation").getInt("pageCount");
                        }
                    }
                }
                if(JSONfunctions.jsonObjectExists("reviews",jsonObject)) {
                    JSONArray jSONArrayRestaurantReviewsReviews = jsonObject.getJSONArray("reviews");
                    // Each review needs both a "Review" and a "User" object with the four fields
                    // read below. The first review missing one ends the loop, and only earlier
                    // reviews are kept.
                    for (int i = 0; i < jSONArrayRestaurantReviewsReviews.length(); i++) {
                        JSONObject jSONObjectReviews = jSONArrayRestaurantReviewsReviews.getJSONObject(i);
                        ReviewsEntity reviewsEntity = new ReviewsEntity();
                        //Reviews
                        reviewsEntity.review_text = jSONObjectReviews.getJSONObject("Review").getString("text");

                        reviewsEntity.review_created = jSONObjectReviews.getJSONObject("Review").getString("created");
                        //User
                        reviewsEntity.user_first_name = jSONObjectReviews.getJSONObject("User").getString("first_name");
                        reviewsEntity.user_last_name = jSONObjectReviews.getJSONObject("User").getString("last_name");

                        //SurveyInvitation
                        if (JSONfunctions.jsonObjectExists("SurveyInvitation", jSONObjectReviews)) {
                            reviewsEntity.avg_answer_index = jSONObjectReviews.getJSONObject("SurveyInvitation").getString("avg_answer_index");

                        }

                        //Survey Results
                        if(JSONfunctions.jsonObjectExists("SurveyResult",jSONObjectReviews)) {
                            // Optional per review. All four result fields are required, and a
                            // failing result also stops this review from being added.
                            JSONArray jSONArrayRestaurantReviewsSurveyResultsShopItems = jSONObjectReviews.getJSONArray("SurveyResult");
                            for (int p = 0; p < jSONArrayRestaurantReviewsSurveyResultsShopItems.length(); p++) {
                                JSONObject jSONObjectReviewsSurveyResults = jSONArrayRestaurantReviewsSurveyResultsShopItems.getJSONObject(p);

                                SurveyResult surveyResult = new SurveyResult();

                                surveyResult.id = jSONObjectReviewsSurveyResults.getString("id");
                                surveyResult.invitation_id = jSONObjectReviewsSurveyResults.getString("invitation_id");
                                // Indexes are kept as strings, as they were read.
                                surveyResult.question_index = jSONObjectReviewsSurveyResults.getString("question_index");
                                surveyResult.answer_index = jSONObjectReviewsSurveyResults.getString("answer_index");

                                //Add all the SurveyResult values
                                reviewsEntity.surveyResultList.add(surveyResult);
                            }
                        }
                        //Add all the reviewsEntity values
                        reviewOverAllEntity.reviewsEntityList.add(reviewsEntity);
                    }
                }

                } catch (JSONException e) {
                    Log.e("Error",e.getMessage());
                    e.printStackTrace();
                }
        }
        return reviewOverAllEntity;
    }
}
