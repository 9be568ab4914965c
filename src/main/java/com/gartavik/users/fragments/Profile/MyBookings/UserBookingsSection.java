/*
 * A section that exposes its booking rows as UserBookingEntity items.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;

import java.util.List;

public interface UserBookingsSection<C> {
    List<UserBookingEntity> getChildItems();
}
