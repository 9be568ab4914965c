/*
 * Aggregates what a shop-event detail holds: shop, country, dinner-ticket event, calendar rule,
 * restaurant picture, event-detail shop, currency and event entities, each created on
 * construction, plus two lists that start empty. Right after construction no field is null except
 * message, so code filling this object can assign into nested fields directly.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

import com.gartavik.users.Entities.EventDetailEntities.EventDetailCalendarRuleEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCountryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailCurrencyEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailEventEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailRestaurantPictureEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailShopCategoryEntity;
import com.gartavik.users.Entities.EventDetailEntities.EventDetailShopEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopEventDetailEntity {

    public ShopEntity shopEntity = new ShopEntity();
    public EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity();
    public DinnerTicketsEventEntity dinnerTicketsEventEntity = new DinnerTicketsEventEntity();
    public EventDetailCalendarRuleEntity eventDetailCalendarRuleEntity = new EventDetailCalendarRuleEntity();
    /**
     * This and the next field are lists holding any number of entries, unlike the single objects
     * around them.
     */
    public List<EventDetailShopCategoryEntity> eventDetailShopCategoryEntity = new ArrayList<>();
    public List<EventDetailRestaurantEntity> eventDetailRestaurantEntity = new ArrayList<>();
    public EventDetailRestaurantPictureEntity eventDetailRestaurantPictureEntity = new EventDetailRestaurantPictureEntity();
    public EventDetailShopEntity eventDetailShopEntity = new EventDetailShopEntity();
    public EventDetailCurrencyEntity eventDetailCurrencyEntity = new EventDetailCurrencyEntity();
    public EventDetailEventEntity eventDetailEventEntity = new EventDetailEventEntity();
    /**
     * message is the only string field and stays null until set.
     */
    public String message;


}
