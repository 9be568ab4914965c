/*
 * Holds one event's core fields as strings. The exception is max_tickets_available, an int that
 * starts at zero rather than null.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsEventEntity {

	public String id;
	public String country_id;
	public String title;
	public String description;
	public String locale;
	public String bookable_start;
	public String bookable_end;
	public int max_tickets_available;

}
