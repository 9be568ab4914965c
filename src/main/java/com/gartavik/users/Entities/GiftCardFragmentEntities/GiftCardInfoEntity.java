/*
 * Plain holder of a gift card's state: price and amountLeft as ints, the rest as strings or a
 * flag.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class GiftCardInfoEntity {
    public int price;
    public String hash;
    public String created;
    public boolean used;
    public String expire;
    public String currency_name;
    public int amountLeft;
}
