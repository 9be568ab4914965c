/*
 * Groups a booking with its area config, area language, customer and table list; every field, the
 * list included, starts null.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

import java.util.List;

public class RestaurantBookingDetails {
    public RestaurantBooking RestaurantBooking;
    public AreaConfig RestaurantAreaConfig;
    public List<BookTable> RestaurantBookTable;
    public AreaLanguage RestaurantAreaLanguage;
    public Customer RestaurantCustomer;
}
