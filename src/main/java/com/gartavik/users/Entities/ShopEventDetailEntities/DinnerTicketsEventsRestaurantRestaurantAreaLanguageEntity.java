/*
 * An area's name in one language, with id and area_id, all strings.
 */
package com.gartavik.users.Entities.ShopEventDetailEntities;

public class DinnerTicketsEventsRestaurantRestaurantAreaLanguageEntity {

    public String id;
    public String area_id;
    public String language;
    public String area_name;

}
