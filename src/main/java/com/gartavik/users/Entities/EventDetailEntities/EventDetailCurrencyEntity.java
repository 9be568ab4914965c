/*
 * Holds a currency's identifier and name as strings, null until set.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailCurrencyEntity {
    public String id;
    public String name;

}
