/*
 * Plain holder of one restaurant in a gift card offer. Its link record starts as an empty object,
 * so its fields can be set directly.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardgroupRestaurantEntity {
    public String id;
    public String name;
    public String address;
    public String zip_code;
    public String city;
    public String price;
    public BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity buyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity = new BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity();
}
