/*
 * Holds only a category item id, as a string.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardGroupShopCategoryItem {
    public String id;
}
