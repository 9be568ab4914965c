/*
 * Holds an event's descriptive and booking settings, mostly as strings, so the flag-like fields
 * are text. restaurant_picture_id is an int that starts at zero.
 */
package com.gartavik.users.Entities.EventDetailEntities;

public class EventDetailEventEntity {
    public String id;
    public String country_id;
    public String title;
    public String description;
    public String locale;
    public int restaurant_picture_id;
    public String short_menu_description;
    public String custom_notifications;
    public String bookable_start;
    public String bookable_end;
    public String reservation_label;
    public String ticket_description;
    public String enable_guest_note;
    public String code_include;
}
