/*
 * Plain holder of a survey invitation's id, hash and status strings.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class PreviousBookingsSurveyInvitationEntity {
    public String id;
    public String hash;
    public String status;
}
