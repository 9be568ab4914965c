/*
 * Paging values for a restaurant list; pageCount is an int while the others are strings, and
 * conditions stays null until assigned, unlike the lists in sibling classes.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.util.List;

public class RestaurantFragmentPagingEntity {

    public String count;
    public String current;
    public String page;
    public String limit;
    public List<String> conditions;
    public String order;
    public String paramType;
    public int pageCount;
    public String prevPage;
    public String nextPage;

}
