/*
 * Plain holder of a gift card group's terms and texts; amounts, limits, expiry days and dates are
 * kept as unparsed strings.
 */
package com.gartavik.users.Entities.GiftCardFragmentEntities;

public class BuyGiftCardGroupGiftCardGroupEntity {
    public String id;
    public String amount;
    public String created;
    public String expire_days;
    public String modified;
    public String amount_min;
    public String amount_max;
    public String amount_interval;
    public String locale;
    public String title;
    public String description;
}
