package com.gartavik.users.activity;
import android.util.Log;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCountryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEventsRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.DinnerTicketsEventsRestaurantEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.DinnerTicketsEventsRestaurantTimeEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.EventRestaurantShopCategoryItemEntity;
import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one booking response into a ShopEventDetailEntity. It reads three top-level sections in a
 * fixed order ("shop", then "dinnerTickets", then "event"). A JSONException from any of them ends
 * parsing, so every later section is skipped. Whatever was filled before the failure is still
 * returned.
 */
public class JSONfunctions {
	
	/**
	 * Never returns null. A null root gives a fresh entity, and a failed parse gives a partly
	 * filled one. Callers cannot tell either case from a complete result.
	 */
	public ShopEventDetailEntity ExtractShopEventDetailFromJson(JSONObject rootJSONObject){
		ShopEventDetailEntity shopEventDetailEntity = new ShopEventDetailEntity();
		// Returning the empty entity instead of null lets callers read its fields without a null
		// check.
		if(rootJSONObject == null)
		{
			return shopEventDetailEntity;
		}
		try{
			//"shop" is read as an object first; on any failure it is read again as an array
			try{
				// If "shop" is an array, the getJSONObject calls below throw before anything is
				// stored. Control then passes to the array branch in the catch.
				if(jsonObjectExists("shop", rootJSONObject))
				{
				if(jsonObjectExists("Shop", rootJSONObject.getJSONObject("shop"))){
					JSONObject jsonObjectShop = (JSONObject)rootJSONObject.getJSONObject("shop").getJSONObject("Shop");
					// getInt accepts a numeric string, so "12" becomes 12. A non-numeric id
					// throws, which sends parsing to the array branch.
					shopEventDetailEntity.shopEntity.Shop_id = jsonObjectShop.getInt("id");
				}
				
				if(jsonObjectExists("ShopCategory", rootJSONObject.getJSONObject("shop"))){
					// This body is repeated in the array branch below and in the per-restaurant
					// ShopCategory loop under "dinnerTickets". A change to the fields read here
					// must be made in all three places.
					JSONArray jsonObjectShopCategoryArray =(JSONArray) rootJSONObject.getJSONObject("shop").getJSONArray("ShopCategory");
					for(int eventsShopCategory = 0; eventsShopCategory < jsonObjectShopCategoryArray.length(); eventsShopCategory++)
					{
						EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
						// On Android's org.json, getString turns a number into its text, so 5 is
						// stored as "5". A missing key throws.
						eventRestaurantShopCategoryEntity.id = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("id");
						eventRestaurantShopCategoryEntity.start_time = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("start_time");
						//Adding ShopDetailShopCategoryItem
						if(jsonObjectExists("ShopCategoryItem", jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory))){
							JSONArray jsonObjectShopCategoryItem = (JSONArray) jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getJSONArray("ShopCategoryItem");
							for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
							{
								EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
								eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
								eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
								eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
								eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
								eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
								eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
								// tickets_price is the only item field read as an int. getInt
								// truncates a decimal, so 12.5 or "12.5" is stored as 12.
								eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
								//Adding ShopDetailShop
								if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
								}
								//Adding ShopDetailShopItem
								if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
									eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
								}
								// The item is appended only after all its fields and sub-objects
								// are read, so an item that fails partway never reaches the list.
								// Items and categories added before the failure stay.
								eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
							}
						}
						// Categories parsed on this path leave dinner_earliest_start_time_id and
						// dinner_latest_start_time_id unset. Only the dinnerTickets path reads
						// those two fields.
						shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
					}
				}
				}
			}
			catch(Exception e){
				// This catches any Exception, not only JSONException. If "shop" was an object that
				// failed partway, getJSONArray throws a JSONException here. The outer catch then
				// stops the method, so "dinnerTickets" and "event" are not read, and any Shop_id
				// or categories already stored stay.
				if(jsonObjectExists("shop", rootJSONObject)){
					JSONArray rootShopArray = rootJSONObject.getJSONArray("shop");
					// Only the first element of a "shop" array is read. An empty array leaves the
					// shop fields untouched.
					if(rootShopArray.length()> 0)
					{
						JSONObject rootJSONObjectShop = (JSONObject)rootShopArray.getJSONObject(0);
						if(jsonObjectExists("Shop", rootJSONObjectShop)){
							JSONObject jsonObjectShop = (JSONObject)rootJSONObjectShop.getJSONObject("Shop");
							shopEventDetailEntity.shopEntity.Shop_id = jsonObjectShop.getInt("id");
						}
						if(jsonObjectExists("ShopCategory", rootJSONObjectShop)){
							JSONArray jsonObjectShopCategoryArray =(JSONArray) rootJSONObjectShop.getJSONArray("ShopCategory");
							for(int eventsShopCategory = 0; eventsShopCategory < jsonObjectShopCategoryArray.length(); eventsShopCategory++)
							{
								EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
								eventRestaurantShopCategoryEntity.id = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("id");
								eventRestaurantShopCategoryEntity.start_time = jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getString("start_time");
								//Adding ShopDetailShopCategoryItem
								if(jsonObjectExists("ShopCategoryItem", jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory))){
									JSONArray jsonObjectShopCategoryItem = (JSONArray) jsonObjectShopCategoryArray.getJSONObject(eventsShopCategory).getJSONArray("ShopCategoryItem");
									for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
									{
										EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
										eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
										eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
										eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
										eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
										eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
										eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
										eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
										//Adding ShopDetailShop
										if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
										}
										//Adding ShopDetailShopItem
										if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
											eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
										}
										eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
									}
								}
								shopEventDetailEntity.shopEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
							}
						}
					}
				}
			}
			
			// A "dinnerTickets" value that is not an object makes getJSONObject throw. That ends
			// the method and skips the whole "event" section.
			if(jsonObjectExists("dinnerTickets", rootJSONObject))
			{
				JSONObject jsonObjectDinnerTickets = (JSONObject)rootJSONObject.getJSONObject("dinnerTickets");
				
				if(jsonObjectExists("Event", jsonObjectDinnerTickets)){
					JSONObject jsonObjectEvent = (JSONObject)jsonObjectDinnerTickets.getJSONObject("Event");
					shopEventDetailEntity.dinnerTicketsEventEntity.id = jsonObjectEvent.getString("id");
					shopEventDetailEntity.dinnerTicketsEventEntity.title = jsonObjectEvent.getString("title");
					//Adding Event's EventsRestaurant
					if(jsonObjectExists("EventsRestaurant", jsonObjectEvent)){
						JSONArray jsonObjectArrayDinnerTicketsEventsRestaurant = (JSONArray) jsonObjectEvent.getJSONArray("EventsRestaurant");
						// Each restaurant is appended at the end of its iteration, only after its
						// Restaurant, Time, RestaurantAreaLanguage, display_order and ShopCategory
						// parts have all parsed.
						for(int dinnerTicketsEventsRestaurants =0 ; dinnerTicketsEventsRestaurants < jsonObjectArrayDinnerTicketsEventsRestaurant.length(); dinnerTicketsEventsRestaurants ++)
						{
							DinnerTicketsEventsRestaurantEntity dinnerTicketsEventsRestaurantEntity = new DinnerTicketsEventsRestaurantEntity();
							dinnerTicketsEventsRestaurantEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("id");
							dinnerTicketsEventsRestaurantEntity.event_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("event_id");
							dinnerTicketsEventsRestaurantEntity.restaurant_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("restaurant_id");
							dinnerTicketsEventsRestaurantEntity.area_id = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("area_id");
							// The same "default" key is kept here as text, so true becomes "true".
							// Under "event" it is read with getBoolean instead.
							dinnerTicketsEventsRestaurantEntity.dt_default = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getString("default");
							//Adding EventsRestaurantRestaurant
							if(jsonObjectExists("Restaurant", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								JSONObject jsonObjectDinnerTicketsEventsRestaurant = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONObject("Restaurant");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.id = jsonObjectDinnerTicketsEventsRestaurant.getString("id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantEntity.name = jsonObjectDinnerTicketsEventsRestaurant.getString("name");
							}
							//Adding EventsRestaurantTime
							if(jsonObjectExists("Time", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								JSONArray jsonObjectArrayDinnerTicketsEventsRestaurantTime = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("Time");
								for(int restaurantTime = 0; restaurantTime < jsonObjectArrayDinnerTicketsEventsRestaurantTime.length(); restaurantTime++)
								{
									DinnerTicketsEventsRestaurantTimeEntity dinnerTicketsEventsRestaurantTimeEntity = new DinnerTicketsEventsRestaurantTimeEntity();
									dinnerTicketsEventsRestaurantTimeEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurantTime.getJSONObject(restaurantTime).getString("id");
									dinnerTicketsEventsRestaurantTimeEntity.time = jsonObjectArrayDinnerTicketsEventsRestaurantTime.getJSONObject(restaurantTime).getString("time");
									dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantTimeEntityList.add(dinnerTicketsEventsRestaurantTimeEntity);
								}
							}
							//Adding EventRestaurantRestaurantAreaLanguage
							if(jsonObjectExists("RestaurantAreaLanguage", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								JSONObject jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONObject("RestaurantAreaLanguage");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.id = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_id = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("area_id");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.area_name = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("area_name");
								dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity.language = jsonObjectDinnerTicketsEventsRestaurantRestaurantAreaLanguage.getString("language");
							}
							//Adding dinnerTicketsEventsRestaurantDisplayOrder
							if(jsonObjectExists("display_order", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								JSONArray jsonObjectDinnerTicketsEventsRestaurantDisplayOrders = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("display_order");
								for(int displayOrderCount= 0; displayOrderCount < jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.length(); displayOrderCount ++)
								{
									DinnerTicketsEventsRestaurantEntity.DinnerTicketsEventsRestaurantDisplayOrder dinnerTicketsEventsRestaurantDisplayOrder = new DinnerTicketsEventsRestaurantEntity.DinnerTicketsEventsRestaurantDisplayOrder();
									// Both keys must be integers or numeric strings, or getInt
									// throws and parsing stops. A decimal is truncated, so 2.9
									// becomes 2.
									dinnerTicketsEventsRestaurantDisplayOrder.time_key = jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.getJSONObject(displayOrderCount).getInt("time_key");
									dinnerTicketsEventsRestaurantDisplayOrder.shop_category_key = jsonObjectDinnerTicketsEventsRestaurantDisplayOrders.getJSONObject(displayOrderCount).getInt("shop_category_key");
									dinnerTicketsEventsRestaurantEntity.dinnerTicketsEventsRestaurantDisplayOrderList.add(dinnerTicketsEventsRestaurantDisplayOrder);
								}
							}
							//Adding DinnerTicketsEventsRestaurantShopCategory
							if(jsonObjectExists("ShopCategory", jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants))){
								JSONArray jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory = jsonObjectArrayDinnerTicketsEventsRestaurant.getJSONObject(dinnerTicketsEventsRestaurants).getJSONArray("ShopCategory");
								for(int shopCategoryCount = 0; shopCategoryCount < jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.length(); shopCategoryCount++)
								{
									// Unlike the "shop" path, categories here also carry the
									// earliest and latest start time ids. They are stored on the
									// restaurant entry, not on shopEntity.
									EventRestaurantShopCategoryEntity eventRestaurantShopCategoryEntity = new EventRestaurantShopCategoryEntity();
									eventRestaurantShopCategoryEntity.id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("id");
									eventRestaurantShopCategoryEntity.dinner_earliest_start_time_id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("dinner_earliest_start_time_id");
									eventRestaurantShopCategoryEntity.dinner_latest_start_time_id = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("dinner_latest_start_time_id");
									eventRestaurantShopCategoryEntity.start_time = jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getString("start_time");
									//Adding ShopDetailShopCategoryItem
									if(jsonObjectExists("ShopCategoryItem", jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount))){
										JSONArray jsonObjectShopCategoryItem = (JSONArray) jsonObjectArrayDinnerTicketsEventsRestaurantShopCategory.getJSONObject(shopCategoryCount).getJSONArray("ShopCategoryItem");
										for(int shopCategoryItem =0 ; shopCategoryItem < jsonObjectShopCategoryItem.length(); shopCategoryItem++)
										{
											EventRestaurantShopCategoryItemEntity eventRestaurantShopCategoryItemEntity = new EventRestaurantShopCategoryItemEntity();
											eventRestaurantShopCategoryItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("id");
											eventRestaurantShopCategoryItemEntity.shop_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_id");
											eventRestaurantShopCategoryItemEntity.shop_category_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_category_id");
											eventRestaurantShopCategoryItemEntity.shop_item_id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("shop_item_id");
											eventRestaurantShopCategoryItemEntity.active = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("active");
											eventRestaurantShopCategoryItemEntity.tickets_available = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getString("tickets_available");
											eventRestaurantShopCategoryItemEntity.tickets_price = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getInt("tickets_price");
											//Adding ShopDetailShop
											if(jsonObjectExists("Shop", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("Shop").getString("id");
											}
											//Adding ShopDetailShopItem
											if(jsonObjectExists("ShopItem", jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem))){
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.id = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("id");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.availability = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("availability");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.pax_related = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("pax_related");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.created = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("created");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.modified = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("modified");
												eventRestaurantShopCategoryItemEntity.dinnerTicketsEventsRestaurantShopItemEntity.title = jsonObjectShopCategoryItem.getJSONObject(shopCategoryItem).getJSONObject("ShopItem").getString("title");
											}
											eventRestaurantShopCategoryEntity.eventRestaurantShopCategoryItemEntityList.add(eventRestaurantShopCategoryItemEntity);
										}
									}
									// The category is added only after all of its items have
									// parsed.
									dinnerTicketsEventsRestaurantEntity.eventRestaurantShopCategoryEntityList.add(eventRestaurantShopCategoryEntity);
								}
							}
							shopEventDetailEntity.dinnerTicketsEventEntity.dinnerTicketsEventsRestaurantEntityList.add(dinnerTicketsEventsRestaurantEntity);
						}
					}
				}
				
			}
			
			// The sub-sections below are read in order: CalendarRule, Restaurant, Country,
			// RestaurantPicture, Shop, Currency, Event. A throw in one skips all the ones after
			// it.
			if(jsonObjectExists("event", rootJSONObject))
			{
				JSONObject rootJSONObjectEvent = (JSONObject)rootJSONObject.getJSONObject("event");
				
				if(jsonObjectExists("CalendarRule", rootJSONObjectEvent)){
					JSONObject jsonObjectCalendarRule = (JSONObject)rootJSONObjectEvent.getJSONObject("CalendarRule");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.id = jsonObjectCalendarRule.getString("id");
					//Add array of monthdays
					JSONArray jsonObjectCalendarRuleMonthDays = jsonObjectCalendarRule.getJSONArray("monthdays");
					// The loop has no braces, so only the add on the next line repeats. Each entry
					// is stored as text, so 15 becomes "15".
					for(int monthdays =0 ; monthdays < jsonObjectCalendarRuleMonthDays.length(); monthdays++)
						shopEventDetailEntity.eventDetailCalendarRuleEntity.monthdays.add(jsonObjectCalendarRuleMonthDays.getString(monthdays));
					shopEventDetailEntity.eventDetailCalendarRuleEntity.end_date = jsonObjectCalendarRule.getString("end_date");
					//Add array of weekdays
					JSONArray jsonObjectCalendarRuleWeekDays = jsonObjectCalendarRule.getJSONArray("weekdays");
					for(int weekdays = 0; weekdays < jsonObjectCalendarRuleWeekDays.length(); weekdays++)
						shopEventDetailEntity.eventDetailCalendarRuleEntity.weekdays.add(jsonObjectCalendarRuleWeekDays.getString(weekdays));
					// weekday and monthday are single values read separately from the weekdays and
					// monthdays arrays above. Both keys must be present.
					shopEventDetailEntity.eventDetailCalendarRuleEntity.weekday = jsonObjectCalendarRule.getString("weekday");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.start_date = jsonObjectCalendarRule.getString("start_date");
					shopEventDetailEntity.eventDetailCalendarRuleEntity.monthday = jsonObjectCalendarRule.getString("monthday");
				}
				
				if(jsonObjectExists("Restaurant", rootJSONObjectEvent)){
					JSONArray jsonObjectRestaurant = (JSONArray)rootJSONObjectEvent.getJSONArray("Restaurant");
					// Restaurants are appended in response order. A restaurant is added only after
					// all its EventsRestaurant entries parse.
					for(int restaurants =0 ; restaurants < jsonObjectRestaurant.length(); restaurants++)
					{
						EventDetailRestaurantEntity eventDetailRestaurantEntity = new EventDetailRestaurantEntity();
						eventDetailRestaurantEntity.id = jsonObjectRestaurant.getJSONObject(restaurants).getString("id");
						eventDetailRestaurantEntity.email = jsonObjectRestaurant.getJSONObject(restaurants).getString("email");
						eventDetailRestaurantEntity.address = jsonObjectRestaurant.getJSONObject(restaurants).getString("address");
						eventDetailRestaurantEntity.country_id = jsonObjectRestaurant.getJSONObject(restaurants).getString("country_id");
						eventDetailRestaurantEntity.name = jsonObjectRestaurant.getJSONObject(restaurants).getString("name");
						eventDetailRestaurantEntity.zip_code = jsonObjectRestaurant.getJSONObject(restaurants).getString("zip_code");
						eventDetailRestaurantEntity.homepage = jsonObjectRestaurant.getJSONObject(restaurants).getString("homepage");
						eventDetailRestaurantEntity.city = jsonObjectRestaurant.getJSONObject(restaurants).getString("city");
						if(jsonObjectExists("EventsRestaurant", jsonObjectRestaurant.getJSONObject(restaurants))){
							JSONArray jsonObjectEventsRestaurant = (JSONArray)jsonObjectRestaurant.getJSONObject(restaurants).getJSONArray("EventsRestaurant");
							for(int eventsRestaurants = 0; eventsRestaurants < jsonObjectEventsRestaurant.length(); eventsRestaurants++)
							{
								EventDetailEventsRestaurantEntity eventDetailEventsRestaurantEntity = new EventDetailEventsRestaurantEntity();
								eventDetailEventsRestaurantEntity.restaurant_id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("restaurant_id");
								eventDetailEventsRestaurantEntity.id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("id");
								eventDetailEventsRestaurantEntity.area_id = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getString("area_id");
								// getBoolean accepts true/false or the strings "true"/"false" in
								// any case. A value such as 1 or "1" throws and ends parsing.
								eventDetailEventsRestaurantEntity.ed_default = jsonObjectEventsRestaurant.getJSONObject(eventsRestaurants).getBoolean("default");
								
								eventDetailRestaurantEntity.eventDetailEventsRestaurantEntityList.add(eventDetailEventsRestaurantEntity);
							}
						}
						shopEventDetailEntity.eventDetailRestaurantEntity.add(eventDetailRestaurantEntity);
					}
				}
				
				if(jsonObjectExists("Country", rootJSONObjectEvent)){
					JSONObject jsonObjectCountry = (JSONObject)rootJSONObjectEvent.getJSONObject("Country");
					// Country is the only sub-entity replaced by a new object. When the key is
					// absent, whatever the entity already holds stays in place.
					EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity(); 
					eventDetailCountryEntity.id = jsonObjectCountry.getString("id");
					eventDetailCountryEntity.code = jsonObjectCountry.getString("code");
					shopEventDetailEntity.eventDetailCountryEntity = eventDetailCountryEntity;
				}
				
				if(jsonObjectExists("RestaurantPicture", rootJSONObjectEvent)){
					JSONObject jsonObjectRestaurantPicture = (JSONObject)rootJSONObjectEvent.getJSONObject("RestaurantPicture");
					shopEventDetailEntity.eventDetailRestaurantPictureEntity.id = jsonObjectRestaurantPicture.getString("id");
					shopEventDetailEntity.eventDetailRestaurantPictureEntity.filename = jsonObjectRestaurantPicture.getString("filename");
				}
				
				if(jsonObjectExists("Shop", rootJSONObjectEvent)){
					JSONObject jsonObjectShop = (JSONObject)rootJSONObjectEvent.getJSONObject("Shop");
					shopEventDetailEntity.eventDetailShopEntity.id = jsonObjectShop.getString("id");
					// customer_fee and customer_fee_rate have no null handling. A JSON null or a
					// non-numeric value in either throws and ends parsing, so Currency and Event
					// are skipped.
					shopEventDetailEntity.eventDetailShopEntity.customer_fee = jsonObjectShop.getDouble("customer_fee");
					// A JSON null reads back as the text "null" through Android's getString, while
					// getDouble on it would throw. Checking the text first maps null to 0.0. For
					// example, "max_customer_fee": null gives 0.0 and "max_customer_fee": "7.5"
					// gives 7.5.
					String tempString = jsonObjectShop.getString("max_customer_fee");
					if(!(tempString.equals("null")))
						shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = jsonObjectShop.getDouble("max_customer_fee");
					else
						shopEventDetailEntity.eventDetailShopEntity.max_customer_fee = 0.0;
					shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate = jsonObjectShop.getDouble("customer_fee_rate");
					// start_price is kept as text, unlike the fee fields, so its format is passed
					// through as received.
					shopEventDetailEntity.eventDetailShopEntity.start_price = jsonObjectShop.getString("start_price");
				}
				
				if(jsonObjectExists("Currency", rootJSONObjectEvent)){
					JSONObject jsonObjectCurrency = (JSONObject)rootJSONObjectEvent.getJSONObject("Currency");
					shopEventDetailEntity.eventDetailCurrencyEntity.id = jsonObjectCurrency.getString("id");
					shopEventDetailEntity.eventDetailCurrencyEntity.name = jsonObjectCurrency.getString("name");
				}
				
				if(jsonObjectExists("Event", rootJSONObjectEvent)){
					JSONObject jsonObjectEvent = (JSONObject)rootJSONObjectEvent.getJSONObject("Event");
					shopEventDetailEntity.eventDetailEventEntity.id = jsonObjectEvent.getString("id");
					shopEventDetailEntity.eventDetailEventEntity.reservation_label = jsonObjectEvent.getString("reservation_label");
					shopEventDetailEntity.eventDetailEventEntity.title = jsonObjectEvent.getString("title");
					shopEventDetailEntity.eventDetailEventEntity.custom_notifications = jsonObjectEvent.getString("custom_notifications");
					shopEventDetailEntity.eventDetailEventEntity.description = jsonObjectEvent.getString("description");
					shopEventDetailEntity.eventDetailEventEntity.locale = jsonObjectEvent.getString("locale");
					shopEventDetailEntity.eventDetailEventEntity.country_id = jsonObjectEvent.getString("country_id");
					shopEventDetailEntity.eventDetailEventEntity.bookable_end = jsonObjectEvent.getString("bookable_end");
					shopEventDetailEntity.eventDetailEventEntity.ticket_description = jsonObjectEvent.getString("ticket_description");
					shopEventDetailEntity.eventDetailEventEntity.bookable_start = jsonObjectEvent.getString("bookable_start");
				}
			}
		}
		catch (JSONException e) {
			// Only JSONException reaches this handler. After logging, the method returns the
			// partly filled entity instead of rethrowing.
			Log.e("Error",e.getMessage());
			e.printStackTrace();
		}
		return shopEventDetailEntity;
	}

}
