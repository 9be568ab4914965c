/*
 * Holds a country's identifier, name and code as strings.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailCountryEntity {
    public String id;
    public String name;

    public String code;

}
