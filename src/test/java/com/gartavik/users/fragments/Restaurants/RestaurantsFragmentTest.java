/*
 * Drives the restaurants tab of MainActivity under Robolectric, covering the paged list, the name
 * search, the filter screen, the detail and map screens, and the distance and score shown on each
 * row. Each test opens the tabs through the base class, which first resets the shared
 * AppDataManager search state. It then acts on views and waits for a list or map to reach an
 * expected count before it checks texts. Other screens are not started automatically: each one is
 * built by hand from the intent that the previous activity recorded. Several checks read
 * AppDataManager fields directly, so they depend on the screens writing the user's choices there.
 */
package com.gartavik.users.fragments.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.simpleratingbar.SimpleRatingBar;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.RestaurantMapActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.playservices.ShadowMapFragment;
import standin.playservices.StandInMap;

/**
 * The Robolectric runner simulates activities, the main looper and system services such as
 * LocationManager inside the JVM, so these tests need no device.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantsFragmentTest extends RestaurantsTestBase {

    /**
     * These are the nine restaurants in the order the unfiltered list shows them. The first test
     * compares the whole list to this value, so any change in count or order on the server side
     * breaks it.
     */
    static final List<String> ALL = Arrays.asList("Le Petit Paris", "Nyhavn Kro", "Trattoria Roma", "Koedbyens Grill", "Groent og Godt",
            "Aarhus Fiskehus", "Vesterbro Noodle Bar", "Pizza Aarhus", "Nordisk Koekken");

    @Test
    public void listShowsTheCountrysRestaurantsPageByPageAndSearchesByName() {
        openTabs();
        // Six a page: the second page is asked for as the list nears its end, and no third.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        // texts scrolls to each position and drains the looper before reading it, so every row is
        // bound before its name is compared.
        assertEquals(ALL, texts(list, R.id.restaurantName));
        // The expected description ends in a space, so the row's text is compared exactly as the
        // row sets it, without trimming.
        assertEquals("Nordic Danish ", text(row(list, 8), R.id.restaurantDescription));

        // The lower-case query "roma" must find "Trattoria Roma", so name matching is expected to
        // ignore case.
        search("roma", 1);
        assertEquals("Trattoria Roma", text(row(list, 0), R.id.restaurantName));
        // An emptied search shows them all again, and a name with "&" is sent whole: no restaurant has it.
        search("", 9);
        search("Nyhavn Kro & Bar", 0);
    }

    @Test
    public void kitchenFilterLeavesOnlyMatchingRestaurants() {
        openTabs();
        RestaurantFragmentFlipperActivity filter = openFilter();
        // The tap is dispatched as touch events on the grid rather than as performClick, so it
        // passes through the grid's own touch handling.
        tapKitchen(filter, "Italian");
        filter.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        // The show button must close the filter screen; the filtered result is only looked for on
        // the main screen afterwards.
        assertTrue(filter.isFinishing());

        // Pausing and resuming the main activity acts out the return from the filter screen before
        // the filtered count is awaited.
        controller.pause().resume();
        // Only two of the nine restaurants are Italian, and they must appear in this order.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Trattoria Roma", "Pizza Aarhus"), texts(list, R.id.restaurantName));
    }

    @Test
    public void mapsShowTheRestaurantsFoundAsMarkersAndATappedOneInThePopUp() {
        openTabs();
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        // The permission is granted before either map screen is built, because both are created
        // after this point.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Position 1 of the default list is "Nyhavn Kro", so the single-restaurant map should
        // carry only that title.
        RestaurantDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.buttonMapActivityRestaurantDetails).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RestaurantMapActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started intents instead of launching them, so the map activity is
        // built from the recorded intent.
        RestaurantMapActivity one = Robolectric.buildActivity(RestaurantMapActivity.class, next).setup().get();
        StandInMap itsMap = ShadowMapFragment.mapOf(one.getFragmentManager().findFragmentById(R.id.map));
        assertEquals(Arrays.asList("Nyhavn Kro"), itsMap.titles());
        View popUp = one.findViewById(R.id.restaurant_popup_info);
        // The pop-up stays hidden until a marker is tapped, and the tap must both show it and fill
        // in the restaurant's address.
        assertEquals(View.GONE, popUp.getVisibility());
        itsMap.tapMarker("Nyhavn Kro");
        assertEquals(View.VISIBLE, popUp.getVisibility());
        assertEquals("Nyhavn 17", text(popUp, R.id.textViewRestaurantMapAddress));

        // With GPS on, the map opens on the default centre and asks for the restaurants nearest it once the camera has rested.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on only now, so the single-restaurant map above was opened without an
        // enabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.buttonRestaurantsFragmentMap).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantsMapActivity.class.getName(), next.getComponent().getClassName());
        RestaurantsMapActivity screen = Robolectric.buildActivity(RestaurantsMapActivity.class, next).setup().get();
        StandInMap map = ShadowMapFragment.mapOf(screen.getFragmentManager().findFragmentById(R.id.areaFilterMapFragment));
        // Six markers are expected around the default centre, the same as one page of the list,
        // and their titles are compared in exact order.
        waitUntil(() -> map.titles().size() == 6);
        assertEquals(Arrays.asList("Koedbyens Grill", "Vesterbro Noodle Bar", "Trattoria Roma", "Groent og Godt", "Nyhavn Kro", "Le Petit Paris"),
                map.titles());
        View popUpOfMap = screen.findViewById(R.id.restaurant_popup_info);
        assertEquals(View.GONE, popUpOfMap.getVisibility());
        map.tapMarker("Trattoria Roma");
        assertEquals(View.VISIBLE, popUpOfMap.getVisibility());
        assertEquals("Trattoria Roma", text(popUpOfMap, R.id.textViewRestaurantMapName));
        assertEquals("Gothersgade 8", text(popUpOfMap, R.id.textViewRestaurantMapAddress));
        // Besides the name and address, a tapped marker must also show the button that leads on to
        // the restaurant.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonRestaurantsMapActivityViewMoreBook).getVisibility());

        // A drag closes the pop-up; once the camera has rested, the restaurants nearest its centre are asked for.
        map.drag(new LatLng(56.1567, 10.2089));
        waitUntil(() -> popUpOfMap.getVisibility() == View.GONE);
        waitUntil(() -> map.titles().contains("Aarhus Fiskehus"));
        // The new centre is stored in the shared search entity as a string: a latitude of 56.1567
        // is kept as "56.1567".
        assertEquals("56.1567", AppDataManager.getInstance().searchRestaurantEntity.latitude);
    }

    @Test
    public void rowsShowDistanceFromTheUserAndTheScore() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The location is set and simulated before openTabs, so the list's first load already has
        // a position to measure from.
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(55.6819);
        at.setLongitude(12.5818);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(at);
        openTabs();

        View nearest = row(list, 0);
        // With a location known, the order differs from ALL: the restaurant at the user's own
        // position comes first, at "0.00 km".
        assertEquals("Trattoria Roma", text(nearest, R.id.restaurantName));
        assertEquals("0.00 km", text(nearest, R.id.distanceText));
        // The rating bar shows the restaurant's score as a float, so it is compared with a small
        // tolerance.
        assertEquals(4.2f, ((SimpleRatingBar) nearest.findViewById(R.id.restaurantRating)).getRating(), 0.001);
        assertEquals("Le Petit Paris", text(row(list, 1), R.id.restaurantName));
        // Distances are written with two decimals and a "km" suffix, for example "0.53 km" for the
        // second-nearest restaurant.
        assertEquals("0.53 km", text(row(list, 1), R.id.distanceText));

        search("nordisk", 1);
        View unrated = row(list, 0);
        // A restaurant with no score must show an empty rating of 0 rather than hide the bar, and
        // its distance must still be shown after a search.
        assertEquals(0f, ((SimpleRatingBar) unrated.findViewById(R.id.restaurantRating)).getRating(), 0);
        assertEquals("156.83 km", text(unrated, R.id.distanceText));
    }

    @Test
    public void filterSendsKitchenPriceAndSwitchesAndKeepsThemForTheNextVisit() {
        openTabs();
        // Without a location the distance view is INVISIBLE rather than GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.distanceText).getVisibility());
        RestaurantFragmentFlipperActivity filter = openFilter();
        // The guest-feedback switch starts checked on a fresh search.
        assertTrue(((Switch) filter.findViewById(R.id.switchGuestFeedBack)).isChecked());
        tapKitchen(filter, "Italian");
        filter.findViewById(R.id.buttonPriceLow).performClick();
        // Low and high are pressed but medium is not, so only price indexes 0 and 2 are sent.
        filter.findViewById(R.id.buttonPriceHigh).performClick();
        ((Switch) filter.findViewById(R.id.switchDiscounts)).setChecked(false);
        filter.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        controller.pause().resume();
        // Adding the price and switch choices to the Italian kitchen leaves one restaurant out of
        // the two found by kitchen alone.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pizza Aarhus", text(row(list, 0), R.id.restaurantName));
        // Tracing the choices into the query: kitchen 2 gives Kitchen[id][2]=2, and the low and
        // high price buttons give price[0]=0 and price[2]=2 with no [1]. pax stays empty because
        // no guests were chosen, and the feedback switch, left on, gives has_reviews=1.
        String sent = "filterFormId=Restaurant&Restaurant[pax]=&Kitchen[id][2]=2&Restaurant[price][0]=0&Restaurant[price][2]=2"
                + "&Restaurant[has_reviews]=1&Restaurant[accept_gift_cards]=0&Restaurant[sort]=1&order[Restaurant.has_reviews]=desc&order[Restaurant.score]=desc";
        assertEquals(sent, AppDataManager.getInstance().searchRestaurantEntity.CreateParams(null));

        RestaurantFragmentFlipperActivity again = openFilter();
        // A reopened filter screen must show the choices from the last visit, here the discounts
        // switch still off.
        assertFalse(((Switch) again.findViewById(R.id.switchDiscounts)).isChecked());
        again.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        // Pressing show with no changes stores only the kitchen and price part of the query in
        // this global parameter, and that part starts with "&".
        assertEquals("&Kitchen[id][2]=2&Restaurant[price][0]=0&Restaurant[price][2]=2", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);

        RestaurantFragmentFlipperActivity reset = openFilter();
        reset.findViewById(R.id.buttonRestaurantFragmentFlipperReset).performClick();
        reset.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        // Reset followed by show must leave the global parameter as an empty string, not the
        // kitchen and price part from before.
        assertEquals("", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);
        // the next visit keeps the reset: no kitchen comes back
        openFilter().findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        assertEquals("", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);
    }

    /**
     * This needs openTabs first, because it clicks the filter button on main. It waits for all
     * eight kitchens from the server so that tapKitchen can find any of them.
     */
    RestaurantFragmentFlipperActivity openFilter() {
        main.findViewById(R.id.buttonRestaurantsFragmentFilter).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RestaurantFragmentFlipperActivity filter = Robolectric.buildActivity(RestaurantFragmentFlipperActivity.class, next).setup().get();
        RecyclerView kitchens = filter.findViewById(R.id.recyclerViewRestaurantKitchens);
        waitUntil(() -> kitchens.getAdapter().getItemCount() == 8);
        return filter;
    }

    /** A tap (down, up) on the kitchen's button in the grid. */
    static void tapKitchen(RestaurantFragmentFlipperActivity filter, String name) {
        RecyclerView kitchens = filter.findViewById(R.id.recyclerViewRestaurantKitchens);
        View v = null;
        // The loop has no upper bound and checks each position in turn. If the name is missing,
        // row returns no holder once the positions run out, and the lookup ends in an exception.
        for (int i = 0; v == null; i++) if (text(row(kitchens, i), R.id.buttonKitchenSelector).equals(name)) v = row(kitchens, i);
        // getLeft and getTop are relative to the grid, so this point is the button's centre in the
        // grid's own coordinates, which is where the events are dispatched.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        kitchens.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same spot, 50 ms apart, make a single tap.
        kitchens.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
