/*
 * Holds only a currency's name as a string, null until set.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsCurrencyEntity {

	public String name;
}
