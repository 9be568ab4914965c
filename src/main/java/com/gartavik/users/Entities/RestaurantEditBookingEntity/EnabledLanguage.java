/*
 * Wraps one Language in a field that starts null.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class EnabledLanguage {
    public Language Language;
}
