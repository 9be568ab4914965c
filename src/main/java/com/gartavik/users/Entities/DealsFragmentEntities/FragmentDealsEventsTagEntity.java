/*
 * Links an event to a tag through three string identifiers, all null until set.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsEventsTagEntity {

	public String id;
	public String event_id;
	public String tag_id;
}
