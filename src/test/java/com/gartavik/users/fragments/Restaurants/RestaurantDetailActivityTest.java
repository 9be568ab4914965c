/*
 * Checks the restaurant detail screen for one restaurant that has pictures, discounts, events and
 * reviews, and for one that has none. Each test opens the restaurant tabs and a detail screen
 * through the base helpers. It then waits until the lists have been filled, since they load in the
 * background. The Config qualifier fixes a 360x800dp screen, so resources and row layout are the
 * same on every run. Later steps tap section buttons or expand the discount days before reading
 * rows with row, text and texts.
 */
package com.gartavik.users.fragments.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.gartavik.users.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RestaurantDetailActivityTest extends RestaurantsTestBase {

    @Test
    public void detailShowsTheChosenRestaurantWithPicturesDiscountsDealsAndReviews() {
        openTabs();
        RestaurantDetailActivity detail = openDetail(1);
        RecyclerView days = detail.findViewById(R.id.recyclerDealsFragmentDiscountDays);
        RecyclerView deals = detail.findViewById(R.id.recyclerRestaurantDetailDeals);
        RecyclerView reviews = detail.findViewById(R.id.recyclerRestaurantDetailReviews);
        // The discount days, deals and reviews come from separate loads, so the wait covers all
        // three before anything is read.
        waitUntil(() -> days.getAdapter() != null && deals.getAdapter().getItemCount() > 0 && reviews.getAdapter().getItemCount() > 0);

        assertEquals("Nyhavn Kro", text(detail.getWindow().getDecorView(), R.id.textViewRestaurantDetailRestaurantName));
        assertEquals("Danish,Seafood", text(detail.getWindow().getDecorView(), R.id.restaurantKitchenDescriptionTitle));
        assertEquals("Nyhavn 17", text(detail.getWindow().getDecorView(), R.id.restaurantAddress));
        assertEquals("Classic Danish open sandwiches and fish by the canal.", text(detail.getWindow().getDecorView(), R.id.restaurantDetailedDescription));
        // The picture pager holds three images.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Up to 20% discount", text(detail.getWindow().getDecorView(), R.id.textViewRestaurantDetailDinnerSaver));
        detail.findViewById(R.id.textViewRestaurantDetailDinnerSaverExpand).performClick();
        // Only days with a discount are listed, in week order, each with its own percentage.
        assertEquals(Arrays.asList("Tuesday", "Wednesday", "Thursday", "Sunday"), texts(days, R.id.textViewRestaurantDetailDayDiscount));
        assertEquals(Arrays.asList("20%", "20%", "20%", "10%"), texts(days, R.id.textViewRestaurantDetailDiscount));
        // Row 3 is the fourth listed day, and it shows its time interval.
        assertEquals("17:00 - 21:00", text(row(days, 3), R.id.textViewRestaurantDetailTimeIntervalDiscount));

        detail.findViewById(R.id.buttonEvents).performClick();
        // With a single event, the count text uses the singular word.
        assertEquals("1 event at Nyhavn Kro", text(detail.getWindow().getDecorView(), R.id.textViewRestaurantDetailsDealsNumber));
        assertEquals("Wine Dinner", text(row(deals, 0), R.id.textViewRestaurantDetailDealTitle));

        detail.findViewById(R.id.ratingLayout).performClick();
        // The overall rating is a float, so it is compared within 0.001.
        assertEquals(4.2f, ((SimpleRatingBar) detail.findViewById(R.id.ratingBarRestaurantDetailsOverAll)).getRating(), 0.001);
        // The count gives all 6 reviews, though the first page brings only five rows.
        assertEquals("6 reviews of Nyhavn Kro", text(detail.getWindow().getDecorView(), R.id.textRestaurantDetailsNumberOfReviews));
        assertEquals("Lovely herring and a warm welcome.", text(row(reviews, 0), R.id.textReviewDescription));
        assertEquals("Reviewed by Anna on 2 May 2025", text(row(reviews, 0), R.id.textReviewedTime));
        // Five a page: the last of the two pages comes as the list reaches its end.
        row(reviews, 4);
        // A sixth item can only come from the second page, so this count proves that page was
        // requested and appended.
        waitUntil(() -> reviews.getAdapter().getItemCount() == 6);
        assertEquals("We will come back.", text(row(reviews, 5), R.id.textReviewDescription));

        detail.findViewById(R.id.buttonNewBooking).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The new-booking button starts BookingActivity.
        assertEquals(BookingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restaurantWithoutReviewsOrDealsSaysSo() {
        openTabs();
        // A search narrows the list so that position 0 is the restaurant without reviews or
        // events.
        search("nordisk", 1);
        RestaurantDetailActivity detail = openDetail(0);
        TextView deals = detail.findViewById(R.id.textViewRestaurantDetailsDealsNumber);
        // The no-reviews view and the events count are set by separate loads, so both are awaited.
        waitUntil(() -> detail.findViewById(R.id.textViewRestaurantDetailsNoReviews).getVisibility() == View.VISIBLE && deals.length() > 0);

        // Zero takes the plural word, unlike the single event above.
        assertEquals("0 events at Nordisk Koekken", deals.getText().toString());
        assertEquals("No reviews of Nordisk Koekken", text(detail.getWindow().getDecorView(), R.id.textRestaurantDetailsNumberOfReviews));
        // With no reviews, the review list is hidden entirely and the rating bar reads 0.
        assertEquals(View.GONE, detail.findViewById(R.id.recyclerRestaurantDetailReviews).getVisibility());
        assertEquals(0f, ((SimpleRatingBar) detail.findViewById(R.id.ratingBarRestaurantDetailsOverAll)).getRating(), 0);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.textViewRestaurantDetailDistanceText).getVisibility());
    }
}
