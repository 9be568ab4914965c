/*
 * One survey answer: answer and question indexes plus id and invitation_id, all strings.
 */
package com.gartavik.users.Entities.ReviewsEntities;

public class SurveyResult {
    public String answer_index;
    public String question_index;
    public String id;
    public String invitation_id;
}
