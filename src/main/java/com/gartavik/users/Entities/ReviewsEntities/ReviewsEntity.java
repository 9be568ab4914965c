/*
 * One review with its survey results in a list that starts empty; only shouldBeExpanded is
 * private, exposed through a getter and setter.
 */
package com.gartavik.users.Entities.ReviewsEntities;

import java.util.ArrayList;
import java.util.List;

public class ReviewsEntity {

    public List<SurveyResult> surveyResultList = new ArrayList<>();
    public String review_text;
    public String user_last_name;
    public String user_first_name;
    public String avg_answer_index;
    public String review_created;
    /**
     * Boxed Boolean starting false; the setter accepts any Boolean, including null.
     */
    private Boolean shouldBeExpanded = false;

    public Boolean getShouldBeExpanded() {
        return shouldBeExpanded;
    }

    public void setShouldBeExpanded(Boolean shouldBeExpanded) {
        this.shouldBeExpanded = shouldBeExpanded;
    }
}
