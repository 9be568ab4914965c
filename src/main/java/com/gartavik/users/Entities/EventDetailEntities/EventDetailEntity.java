/*
 * Aggregates an event's detail view. It holds event, country, calendar rule, shop, currency and
 * picture holders, plus lists of shop categories and restaurants, a day list, and URLs and dates
 * as strings. All holders and lists are created with the object, so they start empty rather than
 * null. The five strings start as null.
 */
package com.gartavik.users.Entities.EventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class EventDetailEntity {
    public ArrayList<String> days = new ArrayList<String>();
    public EventDetailCountryEntity eventDetailCountryEntity = new EventDetailCountryEntity();
    public EventDetailCalendarRuleEntity eventDetailCalendarRuleEntity = new EventDetailCalendarRuleEntity();
    public List<EventDetailShopCategoryEntity> eventDetailShopCategoryEntity = new ArrayList<EventDetailShopCategoryEntity>();
    public List<EventDetailRestaurantEntity> eventDetailRestaurantEntity = new ArrayList<EventDetailRestaurantEntity>();
    public EventDetailRestaurantPictureEntity eventDetailRestaurantPictureEntity = new EventDetailRestaurantPictureEntity();
    public EventDetailShopEntity eventDetailShopEntity = new EventDetailShopEntity();
    public EventDetailCurrencyEntity eventDetailCurrencyEntity = new EventDetailCurrencyEntity();
    public EventDetailEventEntity eventDetailEventEntity = new EventDetailEventEntity();
    public String eventBookingUrl;
    public String eventPictureUrl;
    public String minDate;
    public String maxDate;
    public String date;
}
