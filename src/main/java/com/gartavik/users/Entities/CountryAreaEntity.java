/*
 * Country area with its restaurant count, parent id and a selection flag that starts unchecked.
 */
package com.gartavik.users.Entities;

public class CountryAreaEntity {
    public String id;
    public String name;
    public String restaurant_quantity;
    public String parent_id;
    public boolean checked = false;
}
