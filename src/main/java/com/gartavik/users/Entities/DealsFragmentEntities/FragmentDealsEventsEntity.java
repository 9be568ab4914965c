/*
 * Bundles everything one deal listing shows: the event, its restaurant, restaurant picture, area,
 * currency, shop start price, event-restaurant link, a tag list and a profile image URL. Every
 * nested holder and the tag list are created with the object. That leaves profileImageUrl as the
 * only field that starts null.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

import java.util.ArrayList;
import java.util.List;

public class FragmentDealsEventsEntity {

	public FragmentDealsRestaurantPictureEntity fragmentDealsRestaurantPictureEntity = new FragmentDealsRestaurantPictureEntity();
	public FragmentDealsRestaurantEntity fragmentDealsRestaurantEntity = new FragmentDealsRestaurantEntity();
	public FragmentDealsAreaEntity fragmentDealsAreaEntity = new FragmentDealsAreaEntity();
	public FragmentDealsCurrencyEntity fragmentDealsCurrencyEntity = new FragmentDealsCurrencyEntity();
	public FragmentDealsEventsRestaurantEntity fragmentDealsEventsRestaurantEntity = new FragmentDealsEventsRestaurantEntity();

	public List<FragmentDealsTagEntity> fragmentDealsTagEntityList = new ArrayList<FragmentDealsTagEntity>();
	public FragmentDealsEventEntity fragmentDealsEventEntity = new FragmentDealsEventEntity();
	public FragmentDealsShopEntity fragmentDealsShopEntity = new FragmentDealsShopEntity();

	public String profileImageUrl;
}
