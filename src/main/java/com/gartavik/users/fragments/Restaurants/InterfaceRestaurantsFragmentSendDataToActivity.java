/*
 * Callback contract with a single method that hands a restaurant id to its implementer.
 */
package com.gartavik.users.fragments.Restaurants;

public interface InterfaceRestaurantsFragmentSendDataToActivity {
    void favouriteRestaurantButtonClicked(String restaurantId);
}
