/*
 * One time entry: an id and a time, both strings.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class DinnerTicketsEventsRestaurantTimeEntity {

    public String id;
    public String time;

}
