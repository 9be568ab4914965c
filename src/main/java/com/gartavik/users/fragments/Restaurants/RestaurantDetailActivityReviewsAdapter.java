/*
 * Binds reviews into RecyclerView rows showing the reviewer's name and the review date, the review
 * text, an average star rating and up to five survey ratings, with an expand and collapse toggle.
 * The expanded state is stored on each ReviewsEntity rather than on the holder, so it survives
 * recycling. onBindViewHolder reads that state to show or hide the detail layout and to limit the
 * text to three lines. Expanding one review goes through changeStateOfItemsInLayout, which
 * collapses every other review, and notifyDataSetChanged then rebinds all rows.
 */
package com.gartavik.users.fragments.Restaurants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.gartavik.users.Entities.ReviewsEntities.ReviewsEntity;
import com.gartavik.users.R;
import com.gartavik.users.UtilEntities.Utils;

import java.util.List;

public class RestaurantDetailActivityReviewsAdapter extends RecyclerView.Adapter<RestaurantDetailActivityReviewsAdapter.ViewHolder> {

    /**
     * Used in binding to read string resources.
     */
    Context myContext;
    private final List<ReviewsEntity> mValues;

    /**
     * Package-private, so only classes in this package can create it; items is used directly and
     * not copied.
     */
    RestaurantDetailActivityReviewsAdapter(Context context, List<ReviewsEntity> items){
        myContext = context;
        mValues = items;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @NonNull
    @Override
    public RestaurantDetailActivityReviewsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reviews, parent, false);
        return new RestaurantDetailActivityReviewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The resource string contains the placeholders "holderStr2" and "holderStr3", which are
        // replaced with the first name and with the creation date formatted by Utils.
        holder.textViewReviewTime.setText(myContext.getResources().getString(R.string.label_reviews_reviewed_by)
                .replace("holderStr2", holder.mItem.user_first_name)
                .replace("holderStr3", Utils.changeDateToReviewsDateFormat(holder.mItem.review_created)));

        holder.textViewReviewDescription.setText(holder.mItem.review_text);

        // The literal "null" means there is no average and shows zero stars; any other value must
        // parse as a float, or parseFloat throws NumberFormatException.
        if(holder.mItem.avg_answer_index.equals("null")){
            holder.ratingBarTotalReviews.setRating(0f);
        }else{
            float reviewScoreTotal = Float.parseFloat(holder.mItem.avg_answer_index);
            holder.ratingBarTotalReviews.setRating(reviewScoreTotal);
        }
        // Survey answers are read by position: 0 food, 1 service, 2 ambience, 3 overall dining, 4
        // value for money. Each answer_index must parse as a float. A missing answer shows zero
        // stars, not those of the review a recycled row showed before.
        holder.ratingBarFood.setRating(0f);
        holder.ratingBarService.setRating(0f);
        holder.ratingBarAmbience.setRating(0f);
        holder.ratingBarOverAllDinningExperience.setRating(0f);
        holder.ratingBarValueForMoney.setRating(0f);
        // Each bar is set only when the list reaches its index, so three answers fill food,
        // service and ambience and leave the last two bars at zero.
        if(holder.mItem.surveyResultList.size() > 0){
            float reviewScoreFood = Float.parseFloat(holder.mItem.surveyResultList.get(0).answer_index);
            holder.ratingBarFood.setRating(reviewScoreFood);
        }
        if(holder.mItem.surveyResultList.size() > 1){
            float reviewScoreService = Float.parseFloat(holder.mItem.surveyResultList.get(1).answer_index);
            holder.ratingBarService.setRating(reviewScoreService);
        }
        if(holder.mItem.surveyResultList.size() > 2){
            float reviewScoreAmbience = Float.parseFloat(holder.mItem.surveyResultList.get(2).answer_index);
            holder.ratingBarAmbience.setRating(reviewScoreAmbience);
        }
        if(holder.mItem.surveyResultList.size() > 3){
            float reviewScoreOverAllDining = Float.parseFloat(holder.mItem.surveyResultList.get(3).answer_index);
            holder.ratingBarOverAllDinningExperience.setRating(reviewScoreOverAllDining);
        }
        if(holder.mItem.surveyResultList.size() > 4){
            float reviewScoreValueForMoney = Float.parseFloat(holder.mItem.surveyResultList.get(4).answer_index);
            holder.ratingBarValueForMoney.setRating(reviewScoreValueForMoney);
        }


        // The expanded state shows the detail layout and the full text and hides the button; the
        // collapsed state shows the button and cuts the text to three lines.
        if(holder.mItem.getShouldBeExpanded()){ // IF Review should be expanded
            holder.buttonSeeFullReview.setVisibility(View.GONE);
            holder.layoutExpended.setVisibility(View.VISIBLE);
            holder.textViewReviewDescription.setMaxLines(Integer.MAX_VALUE);
        }else{
            holder.buttonSeeFullReview.setVisibility(View.VISIBLE);
            holder.layoutExpended.setVisibility(View.GONE);
            holder.textViewReviewDescription.setMaxLines(3);
        }


        // When clicks on "See full review" or "Collaps review"
        holder.buttonSeeFullReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown reports the detail layout's current visibility, so a visible layout
                // leads to a collapse. getLayoutPosition gives the holder's position at click time
                // instead of the position captured at bind.
                if(holder.layoutExpended.isShown()){
                    mValues.get(holder.getLayoutPosition()).setShouldBeExpanded(false);
                }else{
                    mValues.get(holder.getLayoutPosition()).setShouldBeExpanded(true);
                    // Expanding goes through changeStateOfItemsInLayout so that every other review
                    // is collapsed at the same time.
                    changeStateOfItemsInLayout(mValues.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                }

                // Every row is rebound because a single click can change the state of several
                // rows.
                notifyDataSetChanged();
            }
        });


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sets the flag to true on item and to false on every other entry by index; item is expected
     * to be the entry at position. For example, with three reviews and position 1, entries 0 and 2
     * collapse and entry 1 expands.
     */
    private void changeStateOfItemsInLayout(ReviewsEntity item, int position) {
        for (int i = 0; i<mValues.size(); i++){
            if(i == position){
                item.setShouldBeExpanded(true);
            }else {
                mValues.get(i).setShouldBeExpanded(false);
            }
        }
    }

    /**
     * Looks up the row's views once per inflated row and holds the review bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final TextView textViewReviewTime;
        private final TextView textViewReviewDescription;
        private final TextView textViewService;
        private final TextView textViewOverAllDining;
        private final TextView textViewFood;
        private final TextView textViewAmbience;
        private final TextView textViewValueForMoney;

        private final SimpleRatingBar ratingBarTotalReviews;
        private final SimpleRatingBar ratingBarService;
        private final SimpleRatingBar ratingBarOverAllDinningExperience;
        private final SimpleRatingBar ratingBarFood;
        private final SimpleRatingBar ratingBarAmbience;
        private final SimpleRatingBar ratingBarValueForMoney;

        private Button buttonSeeFullReview;
        ConstraintLayout layoutExpended;


        /**
         * Set on every bind to the review shown in this row.
         */
        public ReviewsEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            textViewReviewTime = (TextView) view.findViewById(R.id.textReviewedTime);
            textViewReviewDescription = (TextView) view.findViewById(R.id.textReviewDescription);
            textViewService = (TextView) view.findViewById(R.id.textServiceStarsGathered);
            textViewOverAllDining = (TextView) view.findViewById(R.id.textOverAllDiningStarsGathered);
            textViewFood = (TextView) view.findViewById(R.id.textTheFoodStarsGathered);
            textViewAmbience = (TextView) view.findViewById(R.id.textTheAmbienceStarsGathered);
            textViewValueForMoney = (TextView) view.findViewById(R.id.textValueForMoneyStarsGathered);

            ratingBarTotalReviews = (SimpleRatingBar) view.findViewById(R.id.ratingBarTotalReviews);
            ratingBarService = (SimpleRatingBar) view.findViewById(R.id.ratingBarServiceReviews);
            ratingBarOverAllDinningExperience = (SimpleRatingBar) view.findViewById(R.id.ratingBarOverAllDiningReviews);
            ratingBarFood = (SimpleRatingBar) view.findViewById(R.id.ratingBarTheFoodReviews);
            ratingBarAmbience = (SimpleRatingBar) view.findViewById(R.id.ratingBarTheAmbienceReviews);
            ratingBarValueForMoney = (SimpleRatingBar) view.findViewById(R.id.ratingBarValueForMoneyReviews);

            buttonSeeFullReview = (Button) view.findViewById(R.id.buttonFullAssesment);
            layoutExpended = (ConstraintLayout) view.findViewById(R.id.constraintLayoutListItemReviewsExpanded);
        }

        @NonNull
        @Override
        public String toString() {
            return "";
        }
    }
}
