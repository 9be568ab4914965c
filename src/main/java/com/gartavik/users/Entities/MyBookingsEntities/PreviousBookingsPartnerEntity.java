/*
 * Holds only the partner's name.
 */
package com.gartavik.users.Entities.MyBookingsEntities;

public class PreviousBookingsPartnerEntity {
    public String name;
}
