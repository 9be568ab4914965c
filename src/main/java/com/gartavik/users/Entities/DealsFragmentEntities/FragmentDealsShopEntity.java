/*
 * Holds only a shop's start price, kept as text rather than as a number.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsShopEntity {

	public String start_price;
}
