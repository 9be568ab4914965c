/*
 * Collects the fields of a new booking. clearEntity resets them to empty strings, and CreateParams
 * turns an entity into a form-style query string.
 */
package com.gartavik.users.Entities;

import android.net.Uri;

public class CreateNewBookingEntity {
    public String partner_id;
    public String area_id;
    public String customer_first_name;
    public String customer_last_name;
    public String customer_email;
    public String customer_phone_number;
    public String subscribe;
    public String date_time;
    public String customer_comment;
    public String pax;

    /**
     * Uses empty strings rather than null, so a later CreateParams writes empty values instead of
     * the text null.
     */
    public void clearEntity() {
        area_id = "";
        customer_first_name = "";
        customer_last_name = "";
        customer_email = "";
        customer_phone_number = "";
        subscribe = "";
        date_time = "";
        customer_comment = "";
        pax = "";
        partner_id = "";
    }

    /**
     * Builds the query string from the argument's fields. The date and the comment, free text, are
     * URL-encoded; the ids and flags are appended as they are.
     */
    public String CreateParams(CreateNewBookingEntity newBookingEntity) {
        // The customer name, email and phone fields are not part of this string; only the area,
        // date, pax, comment, partner and subscribe values are.
        String url = "";
        url += "RestaurantBooking["+"area_config_id"+"]="+newBookingEntity.area_id;
        url += "&RestaurantBooking["+"b_date_time"+"]="+Uri.encode(newBookingEntity.date_time);
        url += "&RestaurantBooking["+"b_pax"+"]="+newBookingEntity.pax;
        url += "&RestaurantBooking["+"b_cust_comment"+"]="+Uri.encode(newBookingEntity.customer_comment);
        // Writes a fixed partner value; the entity's own partner_id field is not read here.
        url += "&RestaurantBooking["+"partner_id"+"]=17";
        url += "&NewsletterSubscription["+"subscribe"+"]="+newBookingEntity.subscribe;
        return url;
    }
}
