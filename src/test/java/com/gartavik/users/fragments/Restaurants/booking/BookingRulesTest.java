/*
 * Checks the booking screen's rules for a newly signed-up user: closed days, the areas with their
 * opening times, the guest limit, and the way later steps are dropped when the area or the guests
 * change. Each test opens a restaurant's booking screen through bookingScreen and then uses
 * choose, pickDay and tapTime, which wait for the network-filled spinners, the calendar and the
 * times list before they act.
 */
package com.gartavik.users.fragments.Restaurants.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.BookingRestaurantConditionsAcceptanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest extends BookingTestBase {

    @Before
    public void loggedIn() {
        // Each test signs up with an email built from System.nanoTime, so every test gets a user
        // of its own.
        newUserLoggedIn();
    }

    @Test
    public void closedDaysAreNotSelectableAndAnOpenDayOfTheAreaShowsItsTimes() {
        BookingActivity booking = bookingScreen("Nyhavn");
        // Guests are chosen before the calendar is used, as in every test here.
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), "2");
        // openWeek moves to the next month's first day when the start falls after the 21st. For
        // example, if tomorrow is the 28th of a 30-day month, the offset grows by 3 and lands on
        // the 1st, and the returned offset is where the seven-day scan begins.
        int from = openWeek(booking, 1);
        Spinner areas = booking.findViewById(R.id.spinnerBookingActivityArea);
        // The first area is selected by default, and a second area is offered after it.
        assertEquals("Dining room", areas.getSelectedItem());
        assertEquals("Canal terrace", areas.getAdapter().getItem(1));
        Date monday = null;
        // Any seven consecutive days hold exactly one Monday, so monday is always set.
        for (int i = from; i < from + 7; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(day(i));
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) monday = day(i);
        }
        View closed = dayCell(booking, monday);
        assertFalse(closed.isEnabled());
        // The disabled cell is still clicked, and the looper is drained, to show that the click
        // does not open the time section.
        closed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, booking.findViewById(R.id.relativeLayoutBookingActivitySelectTime).getVisibility());

        pickDay(booking, 1);
        View times = booking.findViewById(R.id.openingHoursSelector);
        // shown joins the row texts with "|", so the times must start with "17:00" and end with
        // "21:00".
        waitUntil(() -> shown(times).startsWith("17:00|"));
        assertTrue(shown(times).endsWith("|21:00|"));
    }

    @Test
    public void moreGuestsThanTheLimitAsksToCallTheRestaurant() {
        BookingActivity booking = bookingScreen("Petit");
        Spinner guests = booking.findViewById(R.id.spinnerBookingActivityGuests);
        // The guest spinner holds six entries with "2" second; "6+" is the one that goes past the
        // limit.
        assertEquals(6, guests.getAdapter().getCount());
        assertEquals("2", guests.getAdapter().getItem(1));
        choose(guests, "6+");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog names the restaurant and its phone number, as taken from the restaurant's
        // data.
        assertEquals("For more than 6 guests, please call Le Petit Paris on +45 33120003.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessageTwoButtons)).getText().toString());
        // After "6+" no areas are loaded, so the area spinner still has no adapter.
        assertNull(((Spinner) booking.findViewById(R.id.spinnerBookingActivityArea)).getAdapter());
    }

    @Test
    public void aTimePickedBeforeTheAreaChangedIsNotBooked() {
        BookingActivity booking = bookingScreen("Nyhavn");
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), "2");
        pickDay(booking, 3);
        // The time is picked while the first area is selected, and then the area is changed.
        tapTime(booking, "19:00");
        choose(booking.findViewById(R.id.spinnerBookingActivityArea), "Canal terrace");
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(booking.getString(R.string.select_valid_day_and_time),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessage)).getText().toString());
        // Besides the dialog, no next screen may have been started.
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void guestsChangedAfterReturningFromTheConditionsStartAgainFromTheGuestsStep() {
        BookingActivity booking = bookingScreen("Petit");
        Spinner guests = booking.findViewById(R.id.spinnerBookingActivityGuests);
        choose(guests, "2");
        pickDay(booking, 3);
        tapTime(booking, "19:00");
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        // This restaurant goes on to its conditions screen. The booking activity stays available,
        // and the test then changes its guests.
        next(booking, BookingRestaurantConditionsAcceptanceActivity.class);

        choose(guests, "3");
        // Changing the guest count after coming back must hide the time section again.
        waitUntil(() -> booking.findViewById(R.id.relativeLayoutBookingActivitySelectTime).getVisibility() == View.GONE);
        // Choosing "6+" at this point must still bring up the same call-the-restaurant dialog as
        // on a fresh screen.
        choose(guests, "6+");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("For more than 6 guests, please call Le Petit Paris on +45 33120003.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessageTwoButtons)).getText().toString());
    }
}
