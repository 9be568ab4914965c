/*
 * Holds a user's profile as strings: contact details, birthday, gender, address, password, country
 * and language ids, and creation time.
 */
package com.gartavik.users.Entities;

public class MyProfileEntity {
    public String id;
    public String first_name;
    public String last_name;
    public String email;
    public String phonePrefix;
    public String phone;
    public String birthday;

    public String gender;
    public String zip_code;
    public String password;
    public String city;
    public String company;
    public String address;
    public String country_id;
    public String language_id;
    public String from;
    public String created;

}
