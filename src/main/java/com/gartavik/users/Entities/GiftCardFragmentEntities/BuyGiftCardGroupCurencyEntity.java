/*
 * Plain holder of a currency id and name, null until assigned.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardGroupCurencyEntity {
    public String id;
    public String name;
}
