/*
 * Holds one page of deal events with its paging data and a country name. The list and the paging
 * holder start empty, not null.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class FragmentDealsEntity {

	public List<FragmentDealsEventsEntity> fragmentDealsEventsEntityList = new ArrayList<FragmentDealsEventsEntity>();
	public FragmentDealsPagingEntity fragmentDealsPagingEntity = new FragmentDealsPagingEntity();
	public String countryName;
}
