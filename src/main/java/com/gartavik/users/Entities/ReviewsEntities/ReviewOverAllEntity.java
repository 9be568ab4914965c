/*
 * Holds one page of reviews, with paging counts as ints and prevPage/nextPage as booleans; the
 * review list starts empty.
 */
package com.gartavik.users.Entities.ReviewsEntities;

import java.util.ArrayList;
import java.util.List;

public class ReviewOverAllEntity {

    public int current;
    public int count;
    public int page;
    public int pageCount;
    public boolean prevPage;
    public boolean nextPage;
    public List<ReviewsEntity> reviewsEntityList = new ArrayList<>();
    public boolean publicReviewsEnabled;
}
