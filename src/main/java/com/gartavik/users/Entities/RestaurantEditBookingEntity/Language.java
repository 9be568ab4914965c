/*
 * Holds a language's int id, two name strings and an active flag.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class Language {
    public int id;
    public String title, name;
    public boolean active;
}
