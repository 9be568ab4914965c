/*
 * Holds paging values as strings, which callers must parse, plus a condition list that starts
 * empty.
 */
package com.gartavik.users.Entities.RestaurantDealsEntities;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDealsPagingEntity {
    public String Event_id;
    public List<String> conditions = new ArrayList<>();
    public String current, count, prevPage, pageCount, nextPage, limit, page, paramType;
}
