/*
 * Holds a restaurant's identifiers, name, city and areas, all as strings.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsRestaurantEntity {

	public String id;
	public String name;
	public String city;
	public String areas;
	public String area_id;
}
