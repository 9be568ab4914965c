/*
 * Bundles one past booking with its partner, restaurant, survey invitation and review. Each part
 * starts as an empty object, so a missing review or survey shows as an object with null fields
 * unless a caller replaces it.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class MyBookingsPreviousBookingsEntity {
    public PreviousBookingsPartnerEntity previousBookingsPartnerEntity = new PreviousBookingsPartnerEntity();
    public PreviousBookingsBookingEntity previousBookingsBookingEntity = new PreviousBookingsBookingEntity();
    public PreviousBookingsRestaurantEntity previousBookingsRestaurantEntity = new PreviousBookingsRestaurantEntity();
    public PreviousBookingsSurveyInvitationEntity previousBookingsSurveyInvitationEntity = new PreviousBookingsSurveyInvitationEntity();
    public PreviousBookingsReviewEntity previousBookingsReviewEntity = new PreviousBookingsReviewEntity();
}
