/*
 * One order line's amount and item id, with its fee and price values.
 */
package com.gartavik.users.Entities.OrderEntities;

public class OrderItemPriceAndFeesEntity {
    public int amount;
    public String shop_category_item_id;
    public double restaurant_fee;
    public double fee;
    public double price;
}
