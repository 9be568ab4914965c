/*
 * Collects what an event order summary needs: the chosen shop items in two lists, the event
 * detail, the ordering user, a message, a payment URL and the currency. Each list entry ties a
 * shop item to its category item and category. Each entry also keeps the Spinner and TextView that
 * show its extra quantity and total, so entries are linked to on-screen widgets. Nested objects
 * and lists are created with the holder, while the strings start as null.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

import android.widget.Spinner;
import android.widget.TextView;

import com.gartavik.users.Entities.ShopEventDetailEntities.ShopEventDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class EventOrderSummaryEntity {

    /**
     * Both lists start empty rather than null. Nothing here decides which item goes into which
     * list.
     */
    public List<ShopCategoryItems> shopCategoryItemsList = new ArrayList<>();
    public List<ShopCategoryItems> nonPaxShopCategoryItemsList = new ArrayList<>();
    public ShopEventDetailEntity shopEventDetailEntity = new ShopEventDetailEntity();
    public User user = new User();
    public String message;
    public String paymentUrl;
    public String currency_name;
    public String currency_id;

    public static class ShopCategoryItems {
        public ShopItem shopItem = new ShopItem();
        public ShopCategoryItem shopCategoryItem = new ShopCategoryItem();
        public ShopCategory shopCategory = new ShopCategory();
        public String restaurant_id;
        public String shop_id;
        /**
         * Holds the widgets themselves, not their values, so reading them needs those views to
         * still exist.
         */
        public TextView textViewExtraOrdersTotalPrice;
        public Spinner extraOrdersSpinner;
        /**
         * This is a primitive double, so it starts at 0.0 rather than null.
         */
        public double extraShopItemFee;
    }

    public static class ShopItem {
        public String availability;
        public String created;
        public String description;
        public String id;
        public String modified;
        public String pax_related;
        public String title;
    }

    public static class ShopCategoryItem {
        public String active;
        public String id;
        public String shop_category_id;
        public String shop_id;
        public String shop_item_id;
        /**
         * This is a boxed Double, so it can be null. Unboxing a null value in arithmetic throws a
         * NullPointerException.
         */
        public Double tickets_price;
        public String default_quantity;
        public String maximum_quantity;
        public String minimum_quantity;
        public String quantity_available;
    }

    public static class ShopCategory {
        public String availability;
        public String created;
        public String end_time;
        public String id;
        public String modified;
        public String start_end_times;
        public String start_time;
        public String dinner_latest_start_time_id;
        public String dinner_earliest_start_time_id;
    }

    public static class User {
        public String address;
        public String birthday;
        public String changed_password;
        public String city;
        public String company;
        public String country_id;
        public String created;
        public String deleted;
        public String email;
        public String first_name;
        public String from;
        public String gender;
        public String id;
        public String initials;
        public String language_id;
        public String last_name;
        public String modified;
        public String phone;
        public String zip_code;
    }
}
