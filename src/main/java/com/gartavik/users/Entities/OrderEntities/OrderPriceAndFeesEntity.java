/*
 * Holds one order's date, restaurant, currency and total, plus its per-item lines; the list of
 * lines starts empty.
 */
package com.gartavik.users.Entities.OrderEntities;

import java.util.ArrayList;
import java.util.List;

public class OrderPriceAndFeesEntity {
    public String availability;
    public String item_date;
    public String restaurant_id;
    public String currency_id;
    public double total_price;
    public List<OrderItemPriceAndFeesEntity> orderPriceAndFeesEntityList = new ArrayList<>();
}
