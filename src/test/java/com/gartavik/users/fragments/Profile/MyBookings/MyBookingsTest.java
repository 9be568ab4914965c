package com.gartavik.users.fragments.Profile.MyBookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.booking.BookingJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends BookingJob {

    static RecyclerView open(MyBookingsActivity mine, String expected) {
        RecyclerView list = mine.findViewById(R.id.recyclerViewActiveBookings);
        waitUntil(() -> shown(list).contains(expected));
        return list;
    }

    @Test
    public void listShowsUpcomingThenPreviousBookingsNewestFirst() {
        logIn("anna@example.com", "secret1", false);
        RecyclerView list = open(Robolectric.buildActivity(MyBookingsActivity.class).setup().get(), "Previous bookings");
        String s = shown(list);
        assertTrue(s, s.startsWith("Upcoming bookings|"));
        assertTrue(s, s.indexOf("Vesterbro Noodle Bar") < s.indexOf("Previous bookings|"));
        assertTrue(s, s.indexOf("Previous bookings|") < s.indexOf("Trattoria Roma") && s.indexOf("Trattoria Roma") < s.indexOf("Nyhavn Kro"));
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.buttonMyBookingsActiveExtendDown).getVisibility());
    }

    @Test
    public void aBookingCanBeEditedAndCancelled() {
        newUserLoggedIn();
        bookTable("Groent", "2", "18:00");
        // as after a new start of the app: no restaurant opened
        AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = new RestaurantFragmentRestaurantsEntity();
        MyBookingsActivity mine = Robolectric.buildActivity(MyBookingsActivity.class).setup().get();
        View row = open(mine, "Groent og Godt").getChildAt(1);
        row.findViewById(R.id.buttonMyBookingsActiveExtendDown).performClick();

        row.findViewById(R.id.buttonMyBookingsActiveEdit).performClick();
        BookingActivity edit = next(mine, BookingActivity.class);
        assertEquals("Edit booking at GROENT OG GODT", ((TextView) edit.findViewById(R.id.textBook_1)).getText().toString());
        assertEquals("Table for 2 persons", ((TextView) edit.findViewById(R.id.textViewEditBookingsActivePax)).getText().toString());
        assertEquals("2", ((Spinner) edit.findViewById(R.id.spinnerBookingActivityGuests)).getSelectedItem());
        openWeek(edit, 3);
        // a booking from a restaurant afterwards is a new one, not the edit
        assertEquals("Book a table at NYHAVN KRO", ((TextView) bookingScreen("Nyhavn").findViewById(R.id.textBook_1)).getText().toString());

        row.findViewById(R.id.buttonMyBookingsActiveCancel).performClick();
        CancelBookingActivity cancel = next(mine, CancelBookingActivity.class);
        assertEquals("Groent og Godt", ((TextView) cancel.findViewById(R.id.restaurant_name)).getText().toString());
        assertEquals("2 guests", ((TextView) cancel.findViewById(R.id.number_of_guests)).getText().toString());
        cancel.findViewById(R.id.cancel_button).performClick();
        next(cancel, CancelBookingConfirmationActivity.class);
        open(Robolectric.buildActivity(MyBookingsActivity.class).setup().get(), "You have no upcoming bookings");
    }
}
