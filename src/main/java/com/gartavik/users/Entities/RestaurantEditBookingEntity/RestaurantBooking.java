/*
 * Holds one booking as four int fields plus strings for its dates, times, status and colour.
 */
package com.gartavik.users.Entities.RestaurantEditBookingEntity;

public class RestaurantBooking {
    public int b_id, b_pax, area_config_id, customer_id;
    public String order_dt, from_time, to_time, b_type, b_emp_comment, b_date_time, b_status, b_color;
}
