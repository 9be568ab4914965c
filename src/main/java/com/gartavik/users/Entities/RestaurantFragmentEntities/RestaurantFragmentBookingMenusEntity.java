/*
 * Holds a list of BookingMenu entries, empty at construction, and a separate
 * defaultBookingMenuName string; nothing here ties that name to an entry in the list.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFragmentBookingMenusEntity {
    public List<BookingMenu> bookingMenuList = new ArrayList<>();
    public String defaultBookingMenuName;

    public static class BookingMenu{

        public String id;
        public String locale;
        public String booking_length;
        public String name;

    }
}
