/*
 * Holds a restaurant picture's file names and image path as strings.
 */
package com.gartavik.users.Entities.DealsFragmentEntities;

public class FragmentDealsRestaurantPictureEntity {

	public String filename;
	public String filename_jpg;
	public String profileImagesPath;
}
