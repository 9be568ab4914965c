/*
 * Holds a restaurant's discount rules plus open and waiting time slots, with every list starting
 * empty. The nested Time type serves both slot lists and each discount's own time list.
 */
package com.gartavik.users.Entities.RestaurantDealsEntities;

import java.util.ArrayList;
import java.util.List;

public class RestaurantTimesAndDiscountsEntity {
    public List<RestaurantDiscountsEntity> restaurantDiscountsEntityList = new ArrayList<>();
    public List<Time> openTimes = new ArrayList<>();
    public List<Time> waitingTimes = new ArrayList<>();


    public static class Time {
        public String time;
        public String id;
    }

    /**
     * One discount rule, flattened into prefixed string fields, with two lists of its own that
     * start empty.
     */
    public static class RestaurantDiscountsEntity {
        public String TimeRule_start_time_id, RestaurantDiscount_restaurant_discount, TimeRule_bitmasktime, BookingRule_id, TimeRule_EndTime_time_short, TimeRule_StartTime_time_short;
        public String TimeRule_EndTime_id, TimeRule_end_time_id, TimeRule_StartTime_id;
        public List<String> bitmasktimes = new ArrayList<>();
        public List<Time> discountTimeList = new ArrayList<>();


    }
}
