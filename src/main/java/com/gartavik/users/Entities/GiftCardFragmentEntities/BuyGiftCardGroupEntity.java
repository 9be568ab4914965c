/*
 * Groups one gift card offer with its shop, currency, category item and restaurants. Every field
 * starts as an empty object or empty list, so each is non-null until a caller replaces it.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class BuyGiftCardGroupEntity {
    public BuyGiftCardGroupShopEntity buyGiftCardGroupShopEntity = new BuyGiftCardGroupShopEntity();
    public BuyGiftCardGroupGiftCardGroupEntity buyGiftCardGroupGiftCardGroupEntity = new BuyGiftCardGroupGiftCardGroupEntity();
    public BuyGiftCardGroupCurencyEntity buyGiftCardGroupCurencyEntity = new BuyGiftCardGroupCurencyEntity();
    public BuyGiftCardGroupShopCategoryItem buyGiftCardGroupShopCategoryItem = new BuyGiftCardGroupShopCategoryItem();
    public List<BuyGiftCardgroupRestaurantEntity> buyGiftCardgroupRestaurantEntityList = new ArrayList<>();
}
