/*
 * Holds restaurant search filters and builds the query string for a search. clearEntity resets the
 * filters, using "-1" as the unset area. CreateParams appends each set filter to a fixed base and
 * skips the unset ones, then adds fixed sort and order parameters.
 */
package com.gartavik.users.Entities;

import android.net.Uri;

public class SearchRestaurantEntity {
    public String restaurantName;
    public String areaId;
    public String latitude;
    public String longitude;
    public String bookingDate;
    public String pax;
    public String price;
    public String kitchens;
    public String hasReviews;
    public String acceptGiftCard;

    public void clearEntity() {
        areaId = "-1";
        kitchens = "";
        bookingDate = "";
        price = "";
        latitude = "";
        longitude = "";
        restaurantName = "";
        acceptGiftCard = "";
        pax = "";
        hasReviews = "";
    }

    /**
     * Reads this object's own fields; the argument is not used.
     */
    public String CreateParams(SearchRestaurantEntity searchRestaurantEntity) {
        String url = "";
        // An empty string and the literal text "null" both count as no date.
        if (bookingDate != null && (!bookingDate.equals("") && !bookingDate.equals("null"))) {
            url += "filterFormId=Restaurant"+"&Restaurant["+"booking_date"+"]="+bookingDate;
        }else {
            url += "filterFormId=Restaurant";
        }

        // pax is always appended, so a null pax is written as the text null.
        url += "&Restaurant["+"pax"+"]="+pax;
        if (areaId != null && !areaId.equals("-1")) {
            url += "&Restaurant["+"area_id"+"]="+areaId;
        }
        if (restaurantName != null && (!restaurantName.equals("") && !restaurantName.equals("null"))) {
            url += "&Restaurant["+"name"+"]="+Uri.encode(restaurantName);
        }
        if (latitude != null && !latitude.equals("")) {
            // Double.parseDouble throws NumberFormatException on non-numeric text. A zero
            // coordinate such as "0.0" is left out.
            if (Double.parseDouble(latitude) != 0) {
                url += "&Restaurant["+"user_latitude"+"]="+latitude;
            }
        }
        if (longitude != null && !longitude.equals("")) {
            if (Double.parseDouble(longitude) != 0) {
                url += "&Restaurant["+"user_longitude"+"]="+longitude;
            }
        }
        if (kitchens != null){
            // kitchens is appended as it is, so it must already hold complete &key=value
            // parameters.
            url += kitchens;
        }
        // A null value still writes the key with an empty value, unlike the filters above.
        if (hasReviews != null) {
            url += "&Restaurant["+"has_reviews"+"]="+hasReviews;
        }else {
            url += "&Restaurant["+"has_reviews"+"]=";
        }
        if (acceptGiftCard != null) {
            url += "&Restaurant["+"accept_gift_cards"+"]="+acceptGiftCard;
        }else {
            url += "&Restaurant["+"accept_gift_cards"+"]=";
        }
        // Results are ordered by has_reviews and then by score, both descending. For a cleared
        // entity with pax "2" the result is
        // filterFormId=Restaurant&Restaurant[pax]=2&Restaurant[has_reviews]=&Restaurant[accept_gift_cards]=&Restaurant[sort]=1&order[Restaurant.has_reviews]=desc&order[Restaurant.score]=desc.
        url += "&Restaurant["+"sort"+"]=1";
        url += "&order[Restaurant"+".has_reviews"+"]=desc";
        url += "&order[Restaurant"+".score"+"]=desc";
        return url;
    }
}
