/*
 * Serializable review summary for a restaurant: its note, review count, star width and score.
 */
package com.gartavik.users.Entities;

import java.io.Serializable;

public class GeneralRestaurantsOverallStars implements Serializable{
	public String overall_note;
	public String total_reviews;
	public String rating_stars_width;
	public String total_score;
}
