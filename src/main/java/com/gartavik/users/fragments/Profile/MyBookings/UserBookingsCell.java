/*
 * A booking entity subtype with its own name field, which hides the inherited one and is set by
 * the constructor.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;

public class UserBookingsCell extends UserBookingEntity {
    String name;

    public UserBookingsCell(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
