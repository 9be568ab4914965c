/*
 * Section of the bookings list that carries the header text, an ordering index and the booking
 * entities shown under it, returned as its children through getChildItems. Its compareTo sorts by
 * index in descending order, so sorting a list of these puts the highest index first.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;

import java.util.List;

public class UserBookingsUserBookingsSectionHeader implements UserBookingsSection<UserBookingsCell>, Comparable<UserBookingsUserBookingsSectionHeader> {

    //Sort big to small
    @Override
    public int compareTo(UserBookingsUserBookingsSectionHeader o) {
        // For example, index 5 against 3 returns -1, so 5 sorts before 3; equal indexes return 1
        // rather than 0.
        if (index > o.index)
            return -1;
        else return 1;
    }

    String sectionText;
    int index;
    List<UserBookingEntity> childList;

    public UserBookingsUserBookingsSectionHeader(List<UserBookingEntity> childList, String sectionText, int index) {
        this.childList = childList;
        this.sectionText = sectionText;
        this.index = index;
    }

    @Override
    public List<UserBookingEntity> getChildItems() {
        return childList;
    }

    public String getSectionText() {
        return sectionText;
    }

}
