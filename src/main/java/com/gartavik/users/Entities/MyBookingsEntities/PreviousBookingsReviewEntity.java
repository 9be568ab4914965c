/*
 * Holds only a review id, as a string.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class PreviousBookingsReviewEntity {
    public String id;
}
