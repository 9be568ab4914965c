/*
 * Plain link record pairing a gift card group id with a restaurant id, as strings.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardGroupRestaurantGiftcardGroupRestaurantEntity {
    public String id;
    public String giftcard_group_id;
    public String restaurant_id;
    public String created;
}
