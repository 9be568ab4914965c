/*
 * Holds one time rule as strings, with a bitmasktimes list that starts empty.
 */
package com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity;

import java.util.ArrayList;
import java.util.List;

public class TimeRuleEntity {
    public String start_time_short, end_time_short, bitmasktime, id, start_time_id, end_time_id;
    public List<String> bitmasktimes = new ArrayList<>();
}
