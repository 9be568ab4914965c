/*
 * Plain record of one event booking's title, party size, date and shop item id.
 */
package com.gartavik.users.Singleton;

public class BookingEventsTicketsInformation {
    public String eventTitle;
    public int paxNumber;
    public String date;
    public String shop_item_id;
}
