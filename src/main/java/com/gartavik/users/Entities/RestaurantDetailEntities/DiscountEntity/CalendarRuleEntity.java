/*
 * Holds one date rule: single weekday and monthday strings plus list forms of each, with the lists
 * starting empty.
 */
package com.gartavik.users.Entities.RestaurantDetailEntities.DiscountEntity;

import java.util.ArrayList;
import java.util.List;

public class CalendarRuleEntity {
    public String start_date, end_date, monthday, weekday, id;
    public List<String> weekdays = new ArrayList<>();
    public List<String> monthdays = new ArrayList<>();
}
