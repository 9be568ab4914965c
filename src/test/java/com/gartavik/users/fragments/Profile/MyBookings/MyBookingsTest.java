/*
 * Drives the bookings list, the card-confirmation screen and the edit and cancel flows through
 * Robolectric, with the server requests running on background tasks. Each test logs in, either as
 * an existing account or as a new user. It then builds the first activity and follows each intent
 * a screen starts through next, which builds the started activity. Loads finish asynchronously, so
 * checks poll with waitUntil instead of asserting at once. Singletons such as AppDataManager carry
 * state from screen to screen, which is why one test resets the restaurant entity to model a fresh
 * app start.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RestaurantFragmentEntities.RestaurantFragmentRestaurantsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.fragments.Profile.ConfirmBookingWithCreditCard;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;
import com.gartavik.users.fragments.Restaurants.booking.BookingTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends BookingTestBase {

    /**
     * Blocks until the list's rendered text contains expected, so callers read rows only after the
     * asynchronous load has bound them; the same list is returned for further checks.
     */
    static RecyclerView open(MyBookingsActivity mine, String expected) {
        RecyclerView list = mine.findViewById(R.id.recyclerViewActiveBookings);
        waitUntil(() -> shown(list).contains(expected));
        return list;
    }

    @Test
    public void listShowsUpcomingThenPreviousBookingsNewestFirst() {
        // This account holds bookings on both sides of today, as the assertions below need an
        // upcoming and a previous section.
        logIn("anna@example.com", "secret1", false);
        // Waiting for the second heading rather than the first means both sections are bound
        // before the text is read.
        RecyclerView list = open(Robolectric.buildActivity(MyBookingsActivity.class).setup().get(), "Previous bookings");
        String s = shown(list);
        // The joined text puts "|" after each heading, so the upcoming heading must come first.
        assertTrue(s, s.startsWith("Upcoming bookings|"));
        assertTrue(s, s.indexOf("Vesterbro Noodle Bar") < s.indexOf("Previous bookings|"));
        // The indexOf comparisons prove the order: the previous heading comes after the upcoming
        // booking, and the newer past booking comes before the older one.
        assertTrue(s, s.indexOf("Previous bookings|") < s.indexOf("Trattoria Roma") && s.indexOf("Trattoria Roma") < s.indexOf("Nyhavn Kro"));
        // The last child is a past booking, and a past booking's expand button stays hidden.
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.buttonMyBookingsActiveExtendDown).getVisibility());
        // scrolled down and back in a short window, as a long list uses up its cached rows: the upcoming booking gets a past one's row
        list.setItemViewCacheSize(0);
        // With the item cache at zero, a 120-pixel viewport holds only a few rows, so scrolling
        // 5000 pixels down and back sends every row through the recycled pool.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        // Position 1 is the upcoming booking, below its heading at 0. A row reused from a past
        // booking arrives with the button GONE, so binding must set it back to VISIBLE.
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.buttonMyBookingsActiveExtendDown).getVisibility());
    }

    @Test
    public void addCardTappedBeforeTheCardsLoadedWaitsForThem() {
        newUserLoggedIn();
        // The helpers choose 2 guests, the third selectable day and 18:00 before the booking is
        // submitted.
        BookingActivity booking = bookingScreen("Koedbyens");
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), "2");
        pickDay(booking, 3);
        tapTime(booking, "18:00");
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        // The submit starts the next activity asynchronously, so this waits until that intent is
        // recorded before following it.
        waitUntil(() -> shadowOf(booking).peekNextStartedActivity() != null);
        List<Runnable> slow = new ArrayList<>();
        // Tasks queued while the confirm screen is being created go into slow instead of running,
        // which holds back the card-list load it starts.
        ShadowPausedAsyncTask.overrideExecutor(slow::add); // the card list has not come yet
        ConfirmBookingWithCreditCard card = next(booking, ConfirmBookingWithCreditCard.class);
        // Passing null restores the default executor, so tasks started after this point run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        View add = card.findViewById(R.id.buttonConfirmBookingWithCreditCardAddNewCard);
        // This first tap lands while the card list is still unknown.
        add.performClick();
        // The held tasks now run on the real thread pool, and the card list arrives.
        slow.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        // Tapping again until a start is recorded lets a tap land after the load; the next
        // assertion then requires that the started activity is the payment page.
        waitUntil(() -> { add.performClick(); return shadowOf(card).peekNextStartedActivity() != null; });
        assertEquals(EmbededPaymentActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingCanBeEditedAndCancelled() {
        newUserLoggedIn();
        // The new user books a table at the restaurant matching "Groent", for 2 guests at 18:00.
        bookTable("Groent", "2", "18:00");
        // as after a new start of the app: no restaurant opened
        AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = new RestaurantFragmentRestaurantsEntity();
        MyBookingsActivity mine = Robolectric.buildActivity(MyBookingsActivity.class).setup().get();
        // Child 1 is the booking row, below the heading at 0.
        View row = open(mine, "Groent og Godt").getChildAt(1);
        // Expanding the row reveals the edit and cancel buttons used below.
        row.findViewById(R.id.buttonMyBookingsActiveExtendDown).performClick();

        row.findViewById(R.id.buttonMyBookingsActiveEdit).performClick();
        BookingActivity edit = next(mine, BookingActivity.class);
        // Even with no restaurant loaded in the singleton, edit mode takes its title, party size
        // and spinner value from the booking itself.
        assertEquals("Edit booking at GROENT OG GODT", ((TextView) edit.findViewById(R.id.textBook_1)).getText().toString());
        assertEquals("Table for 2 persons", ((TextView) edit.findViewById(R.id.textViewEditBookingsActivePax)).getText().toString());
        assertEquals("2", ((Spinner) edit.findViewById(R.id.spinnerBookingActivityGuests)).getSelectedItem());
        openWeek(edit, 3);
        // a booking from a restaurant afterwards is a new one, not the edit
        assertEquals("Book a table at NYHAVN KRO", ((TextView) bookingScreen("Nyhavn").findViewById(R.id.textBook_1)).getText().toString());

        // The row stays attached to the earlier list, so it can still start the cancel screen.
        row.findViewById(R.id.buttonMyBookingsActiveCancel).performClick();
        CancelBookingActivity cancel = next(mine, CancelBookingActivity.class);
        assertEquals("Groent og Godt", ((TextView) cancel.findViewById(R.id.restaurant_name)).getText().toString());
        assertEquals("2 guests", ((TextView) cancel.findViewById(R.id.number_of_guests)).getText().toString());
        // A successful cancel leads to the confirmation activity and a success toast.
        cancel.findViewById(R.id.cancel_button).performClick();
        next(cancel, CancelBookingConfirmationActivity.class);
        assertTrue(ShadowToast.showedToast("Booking canceled"));
        // tapped again: the server no longer has it, and no success is shown
        ShadowToast.reset();
        cancel.findViewById(R.id.cancel_button).performClick();
        // The server's reply arrives asynchronously, so this waits for any toast before reading
        // its text.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No such booking", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Booking canceled"));
        // A newly built list shows the empty-state text, which proves the cancellation was stored
        // on the server.
        open(Robolectric.buildActivity(MyBookingsActivity.class).setup().get(), "You have no upcoming bookings");
    }
}
