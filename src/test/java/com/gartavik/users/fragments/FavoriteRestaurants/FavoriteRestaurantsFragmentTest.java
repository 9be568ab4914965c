/*
 * Checks the favourites tab of the main screen with helpers from RestaurantsTestBase for opening
 * the tabs, finding rows and opening a restaurant's detail. A user counts as logged in by any
 * token in the UserDataManager singleton, and the tab is refreshed through a pause and resume of
 * the activity controller. Each test walks from marks and unmarks in the list and the detail to
 * what the tab then shows: names, the guest message or the empty message.
 */
package com.gartavik.users.fragments.FavoriteRestaurants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantDetailActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantsMapActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRestaurantsFragmentTest extends RestaurantsTestBase {

    @Test
    public void restaurantsMarkedInTheListAndTheDetailAppearInTheFavouritesTab() {
        // With a token the favourite buttons show; the guest test finds them hidden without one.
        UserDataManager.getInstance().token = "favourites-test";
        openTabs();
        // Marks list row 0 here and restaurant 2 through its detail; the tab lists both by name in
        // that order.
        row(list, 0).findViewById(R.id.imageButtonFavoriteRestaurant).performClick();
        RestaurantDetailActivity detail = openDetail(2);
        detail.findViewById(R.id.buttonRestaurantDetailActivityFavoriteRestaurant).performClick();
        detail.findViewById(R.id.buttonRestaurantDetailActivityBack).performClick();

        main.favoriteRestaurant.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = main.findViewById(R.id.recyclerViewFavoriteRestaurants);
        assertEquals(Arrays.asList("Le Petit Paris", "Trattoria Roma"), texts(favourites, R.id.restaurantName));
        // Rows in the favourites tab hide their own favourite button.
        assertEquals(View.GONE, row(favourites, 0).findViewById(R.id.imageButtonFavoriteRestaurant).getVisibility());

        row(favourites, 1).performClick();
        assertEquals(RestaurantDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesTabAsksAGuestToLogIn() {
        openTabs();
        // As a guest the favourite button in the restaurant list is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageButtonFavoriteRestaurant).getVisibility());
        main.favoriteRestaurant.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Log in to see your favourite restaurants", text(main.getWindow().getDecorView(), R.id.textViewFavoriteRestaurantsUserMessage));
        main.findViewById(R.id.buttonFavoriteRestaurantsLogIn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // An interrupted permission request answers with empty arrays: the map opens all the same.
        ((FavoriteRestaurantsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_place))
                .onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(RestaurantsMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesTabShowsItsMessageAgainAfterALogOutOrOnceTheLastIsRemoved() {
        UserDataManager.getInstance().token = "favourites-test";
        openTabs();
        row(list, 0).findViewById(R.id.imageButtonFavoriteRestaurant).performClick();
        main.favoriteRestaurant.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = main.findViewById(R.id.recyclerViewFavoriteRestaurants);
        View message = main.findViewById(R.id.textViewFavoriteRestaurantsUserMessage);

        UserDataManager.getInstance().token = null;
        // Pausing and resuming makes the tab check the token again; with none it swaps the list
        // for the message.
        controller.pause().resume();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());

        UserDataManager.getInstance().token = "favourites-test";
        controller.pause().resume();
        // Row 0 is the one favourite left; unmarking it in the detail and resuming must show the
        // empty message.
        row(favourites, 0).performClick();
        RestaurantDetailActivity detail = Robolectric.buildActivity(RestaurantDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.buttonRestaurantDetailActivityFavoriteRestaurant).performClick();
        detail.findViewById(R.id.buttonRestaurantDetailActivityBack).performClick();
        controller.pause().resume();
        assertEquals("You have no favourite restaurants yet", text(main.getWindow().getDecorView(), R.id.textViewFavoriteRestaurantsUserMessage));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());
    }
}
