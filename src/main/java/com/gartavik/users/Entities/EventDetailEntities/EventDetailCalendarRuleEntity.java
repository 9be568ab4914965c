/*
 * Holds a calendar rule's date range and day selections. The monthdays and weekdays lists start
 * empty, while the single monthday and weekday strings start as null.
 */
package com.gartavik.users.Entities.EventDetailEntities;

import java.util.ArrayList;

public class EventDetailCalendarRuleEntity {
    public String id;
    public String start_date;
    public String end_date;
    public ArrayList<String> monthdays = new ArrayList<String>();
    public String monthday;
    public ArrayList<String> weekdays = new ArrayList<String>();
    public String weekday;
}
