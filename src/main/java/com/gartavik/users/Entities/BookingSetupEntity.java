/*
 * Holds the data for setting up a restaurant booking as plain public fields: pax limits, timing
 * ids, pricing, a message, and the type and URL of the next request. Nested holder types cover
 * areas, the user, the booking record, the form, cards, card confirmation time, the restaurant,
 * the priced time, the currency and the customer. Every nested object and list is created together
 * with the entity, so readers can use them without null checks.
 */
package com.gartavik.users.Entities;

import java.util.ArrayList;
import java.util.List;

public class BookingSetupEntity  {
    public String time_before;
    public String cuttime_lunch_times_id;
    public String cuttime_dinner_times_id;
    public String dinner_starts_time_id;
    /**
     * Pax limits are kept as strings, so callers must parse them before comparing numbers.
     */
    public String min_pax;
    public String max_pax;
    public String maxPaxMessage;
    public String totalPrice;
    public String customerFeesPerPax;
    public String nextRequestType;
    public String nextRequestUrl;
    public String message;
    public String id;
    public String notify_email;

    /**
     * Starts as an empty list rather than null; empty means no areas were filled in.
     */
    public List<RestaurantAreaEntity> restaurantAreaEntityList = new ArrayList<>();
    public UserEntity userEntity = new UserEntity();
    public RestaurantBookingEntity restaurantBookingEntity = new RestaurantBookingEntity();
    public Form form = new Form();
    public List<CreditCards> creditCardsList = new ArrayList<>();
    public CardConfirmTime cardConfirmTime = new CardConfirmTime();
    public Restaurant restaurant = new Restaurant();
    public PricedTime pricedTime = new PricedTime();
    public Currency currency = new Currency();
    public RestaurantCustomer restaurantCustomer = new RestaurantCustomer();


    /**
     * One bookable area with its id, name and description in a given language.
     */
    public static class RestaurantAreaEntity {
        public int area_id;
        public String area_name;
        public String description;
        public String language;
    }
    public static class UserEntity {
        public int id;
        public String first_name;
        public String last_name;
        public String email;
        public String full_phone;
        public int country_id;
        public int language_id;
    }
    /**
     * The booking record itself. Only its three ids are ints; times, pax, status, comments and the
     * remaining ids are strings.
     */
    public static class RestaurantBookingEntity {
        public int b_id;
        public int area_config_id;
        public int customer_id;
        public String checkin_time;
        public String discount;
        public String order_dt;
        public String b_date_time;
        public String b_pax;
        public String b_type;
        public String b_status;
        public String b_cust_comment;
        public String b_emp_comment;
        public String b_length;
        public String language_id;
        public String b_color;
        public String confirmed_time;
        public String arrival_time;
        public String partner_id;
        public String start_hour_id;
        public String ipaddress;
    }
    public static class Form {
        public int id;
        public String form;
        public String bitmasktime;
    }
    /**
     * A saved card, holding only its id and number.
     */
    public static class CreditCards {
        public String card_id;
        public String card_no;
    }
    public static class CardConfirmTime {
        public String id;
        public String note;
    }
    public static class Restaurant {
        public String id;
        public String name;
    }
    /**
     * Price and payment deadline for the chosen time, both kept as strings.
     */
    public static class PricedTime {
        public String id;
        public String note;
        public String price;
        public String payment_deadline;
    }
    public static class Currency {
        public String id;
        public String name;
    }
    /**
     * The customer record as held for the restaurant, separate from userEntity and with its own
     * phone, country and status fields.
     */
    public static class RestaurantCustomer {
        public String id;
        public String status;
        public String first_name;
        public String last_name;
        public String full_phone;
        public String email;
        public String phone;
        public String country;
        public String phone_country;
        public String cos_hist;
    }
}
