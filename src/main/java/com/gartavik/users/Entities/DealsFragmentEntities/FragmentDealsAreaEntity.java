/*
 * Holds only an area's display name as a string, null until set.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsAreaEntity {

	public String name;
}
