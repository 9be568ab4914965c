/*
 * Books tables end to end through the booking screens and then reads the user's bookings back with
 * the same JSONfunctions parsing the app uses. One test takes a plain booking to the thank-you
 * screen and finds it in My bookings. Another goes through prepayment and the embedded payment
 * page, and checks the booking's link before and after StandInServer is set to paid. The third
 * drives the conditions page's WebView and its JsHandler bridge. Each test logs in a new user
 * first, and the paid flag is set back to false after each test so it does not reach the next one.
 */
package com.gartavik.users.fragments.Restaurants.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartavik.users.Entities.MyBookingsEntities.FutureBookingsEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.fragments.Profile.MyBookings.MyBookingsActivity;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.BookingActivityThankYou;
import com.gartavik.users.fragments.Restaurants.BookingConfirmationActivity;
import com.gartavik.users.fragments.Restaurants.BookingPrepaymentSummaryActivity;
import com.gartavik.users.fragments.Restaurants.BookingRestaurantConditionsAcceptanceActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TableBookingTest extends BookingTestBase {

    @Before
    public void loggedIn() {
        newUserLoggedIn();
    }

    @After
    public void unpaid() {
        // Setting the flag back to false keeps a paid state set in one test from reaching later
        // tests.
        StandInServer.setPaid(false);
    }

    @Test
    public void bookingWithoutPrepaymentEndsOnTheThankYouScreenAndShowsInMyBookings() {
        // bookTable books three or more days ahead, fills in the comment and confirms, ending on
        // the thank-you screen.
        BookingActivityThankYou thanks = bookTable("Trattoria", "3", "19:00");
        // The thank-you screen shows the id behind a "Booking ID: " prefix, which is stripped so
        // the id can be matched in the bookings list.
        String id = ((TextView) thanks.findViewById(R.id.textViewConfirmedBookingBookingId)).getText().toString().replace("Booking ID: ", "");
        assertEquals("Trattoria Roma", ((TextView) thanks.findViewById(R.id.textViewConfirmedBooking_4)).getText().toString());
        assertEquals("3 guests", ((TextView) thanks.findViewById(R.id.textViewConfirmedBooking_5)).getText().toString());
        assertTrue(((TextView) thanks.findViewById(R.id.textViewConfirmedBooking_6)).getText().toString().endsWith("19:00"));
        assertEquals("Bo Lund", ((TextView) thanks.findViewById(R.id.textViewConfirmedBooking_8)).getText().toString());
        // The comment holds "&", "=" and "%" and must reach the booking entity unchanged.
        assertEquals(COMMENT, AppDataManager.getInstance().bookingSetupEntity.restaurantBookingEntity.b_cust_comment);

        MyBookingsActivity mine = Robolectric.buildActivity(MyBookingsActivity.class).setup().get();
        waitUntil(() -> shown(mine.findViewById(R.id.recyclerViewActiveBookings)).contains("Trattoria Roma"));
        assertTrue(shown(mine.findViewById(R.id.recyclerViewActiveBookings)).contains("Table for 3 persons"));
        // The booking must be found among the upcoming bookings under the same id the thank-you
        // screen showed.
        assertEquals(id, future(id).futureBookingsBookingEntity.booking_id);
    }

    @Test
    public void prepaidBookingStaysUnpaidUntilThePaymentServiceSaysPaid() {
        BookingActivity booking = bookingScreen("Nordisk");
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), "2");
        pickDay(booking, 3);
        // The menu spinner is filled only once a day is picked, so the menu is chosen after
        // pickDay and before the time.
        choose(booking.findViewById(R.id.spinnerMenuBookingActivityArea), "Tasting menu");
        tapTime(booking, "19:00");
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        waitUntil(() -> shadowOf(booking).peekNextStartedActivity() != null);
        // Only onCreate runs at this point, so the click below comes before the rest of the
        // confirmation screen's lifecycle.
        ActivityController<BookingConfirmationActivity> opening = Robolectric.buildActivity(BookingConfirmationActivity.class, shadowOf(booking).getNextStartedActivity()).create();
        View book = opening.get().findViewById(R.id.bookingBotton_7);
        book.performClick(); // before the confirmation step has answered: nothing to send yet
        BookingConfirmationActivity confirm = opening.start().postCreate(null).resume().visible().get();
        // The button only reads "Continue" once the confirmation step has answered, so the wait
        // ensures the next click has data to send.
        waitUntil(() -> ((TextView) book).getText().toString().equals("Continue"));
        book.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog must be showing while the prepayment step runs, and it must be
        // dismissed once the summary opens.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        BookingPrepaymentSummaryActivity summary = next(confirm, BookingPrepaymentSummaryActivity.class);
        assertFalse(progress.isShowing());
        assertEquals("Price: 460.00 DKK (incl.fee 10.00 DKK)", ((TextView) summary.findViewById(R.id.textViewPrepaymentSummaryPrice)).getText().toString());
        // This total is two guests times the per-guest price of 460.00 DKK, which already includes
        // the 10.00 fee: 2 × 460.00 = 920.00.
        assertEquals("920.00 DKK", ((TextView) summary.findViewById(R.id.textViewPrepaymentSummaryPrepaymentTotal)).getText().toString());
        // The continue button stays disabled until the terms checkbox is checked.
        assertFalse(summary.findViewById(R.id.buttonPrepaymentSummaryContinueToPayment).isEnabled());
        ((CheckBox) summary.findViewById(R.id.checkBoxPrepaymentSummaryTermsAgreement)).setChecked(true);
        summary.findViewById(R.id.buttonPrepaymentSummaryContinueToPayment).performClick();

        EmbededPaymentActivity payment = next(summary, EmbededPaymentActivity.class);
        String id = String.valueOf(AppDataManager.getInstance().bookingSetupEntity.restaurantBookingEntity.b_id);
        WebView page = payment.findViewById(R.id.webviewTestEmbeded);
        assertEquals("https://reservations.example/dk/en-US/payments/booking/" + id, shadowOf(page).getLastLoadedUrl());
        // The page's move to the thank-you address is passed to the WebView client, which must
        // open the thank-you screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://reservations.example/dk/en-US/book/thankyou/" + id);
        next(payment, BookingActivityThankYou.class);
        // While unpaid, the upcoming booking carries a link; once the paid flag is set, the same
        // booking is read back without one.
        assertNotNull(future(id).futureBookingsBookingEntity.link);

        StandInServer.setPaid(true);
        assertNull(future(id).futureBookingsBookingEntity.link);

        // Cancelled meanwhile on another device: the first payment step answers an error, shown as such.
        new JSONfunctions().getJsonHttps(AppDataManager.getInstance().apiURL + "dk/en-US/bookings/cancel/" + id + "/8/17.json", "", "POST");
        // The summary activity from earlier is reused, so the first payment step is asked again
        // for a booking that is now cancelled.
        summary.findViewById(R.id.buttonPrepaymentSummaryContinueToPayment).performClick();
        // The server's error text must reach the user as a toast.
        waitUntil(() -> "No such booking".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void conditionsMustBeAcceptedAndTheServersMessageIsShown() throws Exception {
        BookingActivity booking = bookingScreen("Petit");
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), "2");
        pickDay(booking, 3);
        tapTime(booking, "19:00");
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        BookingRestaurantConditionsAcceptanceActivity conditions = next(booking, BookingRestaurantConditionsAcceptanceActivity.class);
        WebView page = conditions.findViewById(R.id.webViewBookingInfoConditionsDescription);
        // The wait is for the bridge to be registered under the name the page's script calls.
        waitUntil(() -> shadowOf(page).getJavascriptInterface("JsHandler") != null);
        assertEquals("file:///android_asset/html_file.html", shadowOf(page).getLastLoadedUrl());
        String html = new String(conditions.getAssets().open("html_file.html").readAllBytes(), StandardCharsets.UTF_8);
        // The local page must define the two functions the activity calls and must call back
        // through JsHandler.jsFnCall.
        assertTrue(html.contains("function createForm(") && html.contains("function clickEvent(") && html.contains("JsHandler.jsFnCall("));
        // Advancing the clock by one second lets the delayed createForm call run after the page
        // has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:createForm('<p>Tables are held for 15 minutes"));
        conditions.findViewById(R.id.ContinueBookingButton).performClick();
        // The continue button only runs clickEvent in the page; the outcome arrives through the
        // bridge.
        assertEquals("javascript:clickEvent()", shadowOf(page).getLastLoadedUrl());

        BookingRestaurantConditionsAcceptanceActivity.JsHandler js = (BookingRestaurantConditionsAcceptanceActivity.JsHandler) shadowOf(page).getJavascriptInterface("JsHandler");
        // The bridge is called directly, as the page's script would. Without the accepted field,
        // the result must be the please-accept dialog.
        js.jsFnCall("{}");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please accept the conditions of Le Petit Paris to book a table",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessage)).getText().toString());
        // With the accepted field set to "1", the flow must move on to the confirmation screen.
        js.jsFnCall("{\"BookCondition[accepted]\":\"1\"}");
        next(conditions, BookingConfirmationActivity.class);
    }

    /** The user's upcoming booking of that id as the app reads bookings/my. */
    static FutureBookingsEntity future(String id) {
        // Reads bookings/my and returns the upcoming booking whose booking_id equals the given id.
        // If there is none, it throws an AssertionError instead of returning null.
        JSONfunctions json = new JSONfunctions();
        for (FutureBookingsEntity f : json.ExtractMyBookingsListFromJson(json.getJsonHttps(AppDataManager.getInstance().apiURL + "dk/en-US/bookings/my", "", "GET")
                .jsonObject).futureBookingsEntityList) if (f.futureBookingsBookingEntity.booking_id.equals(id)) return f;
        throw new AssertionError("no booking " + id);
    }
}
