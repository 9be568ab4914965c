/*
 * Holds a gift-card purchase reply: a message, an int remainder that starts at zero, and the
 * available amount as text.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsBuyWithGiftCardEntity {

	public String message;
	public int amountLeft;
	public String availableAmount;
}
