/*
 * Holds a tag's text and date fields as strings, plus its event link. The link is created with the
 * tag, so it starts non-null.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsTagEntity {

	public String id;
	public String title;
	public String date_start;
	public String date_end;
	public String created;
	public String modified;
	public String description;
	public FragmentDealsEventsTagEntity fragmentDealsEventsTagEntity = new FragmentDealsEventsTagEntity();
}
