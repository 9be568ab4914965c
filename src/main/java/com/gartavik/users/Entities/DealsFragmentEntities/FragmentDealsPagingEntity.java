/*
 * Holds paging values for a result list, all as strings, so page numbers need parsing before any
 * arithmetic. The options list starts empty.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class FragmentDealsPagingEntity {

	public String page;
	public String current;
	public String count;
	public String prevPage;
	public String nextPage;
	public String pageCount;
	public String order;
	public String limit;
	public List<String> options = new ArrayList<String>();
	public String paramType;

}
