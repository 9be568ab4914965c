/*
 * An event's id and title with its restaurant entries, held in a list that starts empty.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

import java.util.ArrayList;
import java.util.List;

public class DinnerTicketsEventEntity {


    public List<DinnerTicketsEventsRestaurantEntity> dinnerTicketsEventsRestaurantEntityList = new ArrayList<>();
    public String id;
    public String title;

}
