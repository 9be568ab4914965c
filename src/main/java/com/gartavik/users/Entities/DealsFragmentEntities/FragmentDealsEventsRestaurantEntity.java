/*
 * Links an event row to an area and a restaurant through three string identifiers.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsEventsRestaurantEntity {

	public String id;
	public String area_id;
	public String restaurant_id;
}
