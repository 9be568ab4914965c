/*
 * Holds data for editing a booking; isEditBooking starts false, and every other field, lists and
 * maps included, starts null until assigned.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

import java.util.List;
import java.util.Map;

public class RestaurantEditBookingResponseEntity {
    public boolean isEditBooking=false;
    public RestaurantBookingDetails restaurantBooking;
    public List<EnabledLanguage> enabledLanguages;
    public Map<String, String> areaConfigs;
    public Map<String, Map<String, String>> areas;
    public List<String> colors;
}
