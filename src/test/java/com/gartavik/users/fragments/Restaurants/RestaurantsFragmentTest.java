package com.gartavik.users.fragments.Restaurants;

import static org.junit.Assert.assertEquals;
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
import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.RestaurantMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestaurantsFragmentTest extends RestaurantsTestBase {

    static final List<String> ALL = Arrays.asList("Le Petit Paris", "Nyhavn Kro", "Trattoria Roma", "Koedbyens Grill", "Groent og Godt",
            "Aarhus Fiskehus", "Vesterbro Noodle Bar", "Pizza Aarhus", "Nordisk Koekken");

    @Test
    public void listShowsTheCountrysRestaurantsPageByPageAndSearchesByName() {
        openTabs();
        // Six a page: the second page is asked for as the list nears its end, and no third.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(ALL, texts(list, R.id.restaurantName));
        assertEquals("Nordic Danish ", text(row(list, 8), R.id.restaurantDescription));

        search("roma", 1);
        assertEquals("Trattoria Roma", text(row(list, 0), R.id.restaurantName));
    }

    @Test
    public void kitchenFilterLeavesOnlyMatchingRestaurants() {
        openTabs();
        RestaurantFragmentFlipperActivity filter = openFilter();
        tapKitchen(filter, "Italian");
        filter.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        assertTrue(filter.isFinishing());

        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Trattoria Roma", "Pizza Aarhus"), texts(list, R.id.restaurantName));
    }

    @Test
    public void mapScreensOpenWithTheRestaurantsFound() {
        openTabs();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.buttonRestaurantsFragmentMap).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantsMapActivity.class.getName(), next.getComponent().getClassName());
        RestaurantsMapActivity map = Robolectric.buildActivity(RestaurantsMapActivity.class, next).setup().get();

        // Without Play services the map never calls onMapReady: the markers' source is what the list found.
        List<String> found = new ArrayList<>();
        for (RestaurantFragmentRestaurantsEntity r : AppDataManager.getInstance().restaurantFragmentGeneralRestaurantsEntity) found.add(r.name);
        assertEquals(ALL.subList(0, 6), found.subList(0, 6));
        assertEquals(View.GONE, map.findViewById(R.id.restaurant_popup_info).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.buttonRestaurantsMapActivityViewMoreBook).getVisibility());
        map.findViewById(R.id.buttonRestaurantsMapActivityBack).performClick();
        assertTrue(map.isFinishing());

        RestaurantDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.buttonMapActivityRestaurantDetails).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RestaurantMapActivity.class.getName(), next.getComponent().getClassName());
        RestaurantMapActivity one = Robolectric.buildActivity(RestaurantMapActivity.class, next).setup().get();
        assertEquals(View.GONE, one.findViewById(R.id.restaurant_popup_info).getVisibility());
        one.findViewById(R.id.buttonRestaurantMapActivityBack).performClick();
        assertTrue(one.isFinishing());
    }

    @Test
    public void rowsShowDistanceFromTheUserAndTheScore() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(55.6819);
        at.setLongitude(12.5818);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(at);
        openTabs();

        View nearest = row(list, 0);
        assertEquals("Trattoria Roma", text(nearest, R.id.restaurantName));
        assertEquals("0.00 km", text(nearest, R.id.distanceText));
        assertEquals(4.2f, ((SimpleRatingBar) nearest.findViewById(R.id.restaurantRating)).getRating(), 0.001);
        assertEquals("Le Petit Paris", text(row(list, 1), R.id.restaurantName));
        assertEquals("0.53 km", text(row(list, 1), R.id.distanceText));

        search("nordisk", 1);
        View unrated = row(list, 0);
        assertEquals(0f, ((SimpleRatingBar) unrated.findViewById(R.id.restaurantRating)).getRating(), 0);
        assertEquals("156.83 km", text(unrated, R.id.distanceText));
    }

    @Test
    public void filterSendsKitchenPriceAndSwitchesAndKeepsThemForTheNextVisit() {
        openTabs();
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.distanceText).getVisibility());
        RestaurantFragmentFlipperActivity filter = openFilter();
        assertTrue(((Switch) filter.findViewById(R.id.switchGuestFeedBack)).isChecked());
        tapKitchen(filter, "Italian");
        filter.findViewById(R.id.buttonPriceLow).performClick();
        filter.findViewById(R.id.buttonPriceHigh).performClick();
        ((Switch) filter.findViewById(R.id.switchDiscounts)).setChecked(false);
        filter.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pizza Aarhus", text(row(list, 0), R.id.restaurantName));
        String sent = "filterFormId=Restaurant&Restaurant[pax]=&Kitchen[id][2]=2&Restaurant[price][0]=0&Restaurant[price][2]=2"
                + "&Restaurant[has_reviews]=1&Restaurant[accept_gift_cards]=0&Restaurant[sort]=1&order[Restaurant.has_reviews]=desc&order[Restaurant.score]=desc";
        assertEquals(sent, AppDataManager.getInstance().searchRestaurantEntity.CreateParams(null));

        RestaurantFragmentFlipperActivity again = openFilter();
        again.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        assertEquals("&Kitchen[id][2]=2&Restaurant[price][0]=0&Restaurant[price][2]=2", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);

        RestaurantFragmentFlipperActivity reset = openFilter();
        reset.findViewById(R.id.buttonRestaurantFragmentFlipperReset).performClick();
        reset.findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        assertEquals("", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);
        // the next visit keeps the reset: no kitchen comes back
        openFilter().findViewById(R.id.buttonSelectRestaurantTypeSelectCuisineTypeShowRestaurant).performClick();
        assertEquals("", AppDataManager.getInstance().filterCuisnePriceAreaTypeGlobalParameter);
    }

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
        for (int i = 0; v == null; i++) if (text(row(kitchens, i), R.id.buttonKitchenSelector).equals(name)) v = row(kitchens, i);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        kitchens.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        kitchens.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
