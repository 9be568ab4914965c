/*
 * Groups discount ids with a calendar rule and a time rule, both created up front rather than
 * starting null.
 */
package com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity;

public class Discounts {
    public String restaurantDiscount, restaurantDiscountID, bookingRuleID;
    public CalendarRuleEntity calendarRuleEntity = new CalendarRuleEntity();
    public TimeRuleEntity timeRuleEntity = new TimeRuleEntity();
}
