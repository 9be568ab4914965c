/*
 * Country record holding its code, phone value and country area id.
 */
package com.gartavik.users.Entities;

public class CountryEntity {
    public int id;
    public String name;
    public String country_code;
    public String phone;
    public int country_area_id;
}
