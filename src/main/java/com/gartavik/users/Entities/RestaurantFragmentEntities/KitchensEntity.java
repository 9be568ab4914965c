/*
 * Plain mutable holder for a list of Kitchen items plus paging values kept as strings; kitchenList
 * starts empty, so callers can add to it without a null check.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class KitchensEntity {

    public List<Kitchen> kitchenList = new ArrayList<>();
    public String current;
    public String count;
    public String order;
    public String page;
    public String prevPage;
    public String nextPage;
    public String limit;
    public String pageCount;
    public String paramType;


    public static class Kitchen{
        /**
         * Every new Kitchen starts unchecked, whatever its id and name.
         */
        public boolean checked = false;
        public String id;
        public String name;
    }
}
