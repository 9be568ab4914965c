/*
 * Drives event ticket booking through the app's screens under Robolectric, against the server at
 * AppDataManager's apiURL. Static helpers chain the flow: chooseMenus opens the events tab, taps a
 * row, checks the detail, picks a menu count and reaches the times screen, and the two-menu helper
 * goes on to the confirmation. The tests then check totals, gift card deductions, refusals, the
 * login detour and the payment hand-off. Login state lives in the UserDataManager singleton, so it
 * is cleared before and after each test and the country is reset to Denmark, keeping the tests
 * independent of their order.
 */
package com.gartavik.users.fragments.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventTicketsTest extends StandInTest {

    /** What LoginActivity keeps after a login: the stand-in's token for anna@example.com. */
    static void logIn() {
        // Only the token is set; userEmail and userPassword stay null from logOut, so these tests
        // count as logged in by the token alone.
        JSONfunctions f = new JSONfunctions();
        UserDataManager.getInstance().token = f.ExtractLoginTokenFromJson(f.getJsonHttpsWithNoDataSeparator(
                AppDataManager.getInstance().apiURL + "dk/en-US/users/login.json", "User[email]=anna@example.com&User[password]=secret1", "POST").jsonObject);
    }

    /**
     * Reads a TextView's current text by id; a view of another type fails the cast, and a missing
     * id gives a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the events tab to the times of the event in the row after choosing menus for its first day. */
    static BookDealActivitySelectAvailableTimes chooseMenus(int row, String event, String price, String menu, int menus) {
        // Row is the adapter position in the events list; rows 0 and 2 are the two events these
        // tests book, as the names checked below confirm.
        MainActivity main = EventsFragmentTest.openEventsTab();
        EventsFragmentTest.tap(main.findViewById(R.id.recyclerDealsFragmentList), row);
        EventDetailActivity detail = next(main, EventDetailActivity.class);
        // Waiting on the title rather than only on the activity makes the price check below read
        // the loaded detail.
        waitUntil(() -> text(detail, R.id.eventDetailActivityTitle).equals(event));
        assertEquals(price, text(detail, R.id.eventDetailActivityPrice));

        detail.findViewById(R.id.buttonDealBookingEventDetail).performClick();
        BookDealActivitySelectDetails select = next(detail, BookDealActivitySelectDetails.class);
        LinearLayout items = select.findViewById(R.id.LinearLayoutShoppingCategoryItem);
        // The menu area is filled after the day's menus arrive; exactly one menu is expected for
        // the first day.
        waitUntil(() -> items.getChildCount() == 1);
        // Each item's child 0 is the count Spinner and child 1 the menu name; a change to that
        // layout breaks these casts.
        ViewGroup item = (ViewGroup) items.getChildAt(0);
        assertEquals(menu, ((TextView) item.getChildAt(1)).getText().toString());
        ((Spinner) item.getChildAt(0)).setSelection(menus);
        select.findViewById(R.id.button_activity_book_deal_select).performClick();
        return next(select, BookDealActivitySelectAvailableTimes.class);
    }

    static BookDealActivitySelectAvailableTimes chooseWineDinnerMenus(int menus) {
        // The price text is the detail's starting price, not an order total.
        return chooseMenus(0, "Wine Dinner", "From 450 DKK", "Menu with wine", menus);
    }

    /** Two menus at Nyhavn Kro at 18:00, up to the confirmation. */
    static BookDealActivityConfirmation confirmTwoMenusAtNyhavnKro() {
        // Two menus give the 930.00 DKK total the tests expect.
        BookDealActivitySelectAvailableTimes times = chooseWineDinnerMenus(2);
        ListView rows = times.findViewById(R.id.listViewSelectShoppingEventItemsBooks);
        // Adapter item 0 is a restaurant heading, not a time.
        assertEquals("Nyhavn Kro - Copenhagen K", rows.getAdapter().getItem(0));
        // Position 1 is the first time under that heading, 18:00; position and id are both 1
        // because performItemClick hands them on to the list's click listener.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        return next(times, BookDealActivityConfirmation.class);
    }

    @Before
    public void logOut() {
        // Runs before each test: Denmark and English with the country list loaded, then all three
        // login fields cleared, since the singleton outlives a single test.
        EventsFragmentTest.chooseDenmark();
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        UserDataManager.getInstance().userPassword = null;
    }

    @After
    public void tearDown() {
        // Clears login again so a token set by logIn does not carry into the next test.
        logOut();
    }

    @Test
    public void dateMenusAndTimeLeadToTheStandInsTotalAndPaymentToTheThankYou() {
        // Logged in first, so picking a time leads to the confirmation rather than to
        // LoginActivity.
        logIn();
        BookDealActivityConfirmation confirm = confirmTwoMenusAtNyhavnKro();
        assertEquals("930.00 DKK", text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice));
        ((Spinner) confirm.findViewById(R.id.spinnerListItemBookExtraDealPreview)).setSelection(1);
        waitUntil(() -> text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice).equals("1135.00 DKK"));

        ((CheckBox) confirm.findViewById(R.id.checkBox_activity_book_deal_confirmation_accept_trading_conditions)).setChecked(true);
        confirm.findViewById(R.id.button_activity_book_deal_confirmation).performClick();
        EmbededPaymentActivity payment = next(confirm, EmbededPaymentActivity.class);
        WebView web = payment.findViewById(R.id.webviewTestEmbeded);
        // The order summary stored in the AppDataManager singleton holds the URL the payment
        // WebView must load.
        String paymentUrl = AppDataManager.getInstance().eventOrderSummaryEntity.paymentUrl;
        assertEquals(paymentUrl, shadowOf(web).getLastLoadedUrl());

        // Marks the order paid so the payment page answers with the thank-you address; the finally
        // block resets it even if a request throws, so later tests see an unpaid order.
        StandInServer.setPaid(true);
        try {
            JSONfunctions f = new JSONfunctions();
            // Fetches the payment page as JSON and takes its next request URL, the address the
            // billing page would send the browser to.
            String thankYou = f.ExtractNextRequestUrl(f.getJsonHttps(paymentUrl, "", "GET").jsonObject);
            // Hands that address to the app's WebViewClient as if the page navigated there; the
            // client reacts with the toast and the return to MainActivity checked below.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, thankYou);
        } finally {
            StandInServer.setPaid(false);
        }
        assertEquals("Your tickets have been booked", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedValidationIsShownAndAValidTimeWithoutLoginAsksForLogin() {
        // Seven menus are more than the six guests the refusal names.
        BookDealActivitySelectAvailableTimes times = chooseWineDinnerMenus(7);
        ListView rows = times.findViewById(R.id.listViewSelectShoppingEventItemsBooks);
        // Item 3 is the second restaurant's heading, so position 4 is its first time.
        assertEquals("Le Petit Paris - Copenhagen K", rows.getAdapter().getItem(3));
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        // The refusal comes as a toast after the validation request, and no activity starts.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("For more than 6 guests, please call Le Petit Paris on +45 33120003.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(times).getNextStartedActivity());

        // Position 1, a time at the first restaurant, accepts the same seven menus; with no token
        // the app opens LoginActivity and records routeFromEvent as the login route.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        next(times, LoginActivity.class);
        assertEquals(AppDataManager.LogInRoute.routeFromEvent, AppDataManager.getInstance().logInRoute);
    }

    @Test
    public void confirmationWantsTheTermsAndDeductsAGiftCardFromTheTotal() {
        logIn();
        BookDealActivityConfirmation confirm = confirmTwoMenusAtNyhavnKro();
        // Waiting on the total makes sure the confirmation has loaded before the click.
        waitUntil(() -> text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice).equals("930.00 DKK"));
        // Clicked with the terms box unticked: only a warning toast, and no activity starts.
        confirm.findViewById(R.id.button_activity_book_deal_confirmation).performClick();
        assertEquals(confirm.getString(R.string.label_db_trading_conditions_accept_warning), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.findViewById(R.id.textViewBookDealConfirmationUseGiftCardTitle).performClick();
        ((EditText) confirm.findViewById(R.id.editTextActivityBookDealConfirmationGCCode)).setText("GC4001");
        confirm.findViewById(R.id.buttonBookDealConfirmationApplyGC).performClick();
        // The sum selector appears once the code is accepted.
        waitUntil(() -> confirm.findViewById(R.id.constraintLayoutGiftCardSumSelector).getVisibility() == View.VISIBLE);
        // left is the card's remaining balance as shown, with the currency suffix stripped so it
        // parses.
        int left = Integer.parseInt(text(confirm, R.id.textViewActivityBookDealConfirmationGCAmount).replace(" DKK", ""));
        // The selector starts at the balance less 5 and the total falls by that amount: for a 380
        // DKK balance the selector shows 375 and the total 930.00 - 375 = 555.00 DKK.
        assertEquals(String.valueOf(left - 5), text(confirm, R.id.textViewActivityBookDealConfirmationGCAmountSelector));
        // Locale.US forces a dot as decimal separator, matching the app's text.
        assertEquals(String.format(Locale.US, "%.2f DKK", 930.0 - left + 5), text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice));

        ((CheckBox) confirm.findViewById(R.id.checkBox_activity_book_deal_confirmation_accept_trading_conditions)).setChecked(true);
        // With the terms accepted and a gift card applied, the payment screen still opens.
        confirm.findViewById(R.id.button_activity_book_deal_confirmation).performClick();
        next(confirm, EmbededPaymentActivity.class);
    }

    @Test
    public void giftCardWorthMoreThanTheOrderDeductsNoMoreThanItsTotal() {
        logIn();
        // Row 2 with one menu totals 209.00 DKK, well under the card's 380 DKK balance.
        BookDealActivitySelectAvailableTimes times = chooseMenus(2, "Pasta Night", "From 199 DKK", "Pasta buffet", 1);
        ListView rows = times.findViewById(R.id.listViewSelectShoppingEventItemsBooks);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        BookDealActivityConfirmation confirm = next(times, BookDealActivityConfirmation.class);
        assertEquals("209.00 DKK", text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice));
        confirm.findViewById(R.id.textViewBookDealConfirmationUseGiftCardTitle).performClick();
        ((EditText) confirm.findViewById(R.id.editTextActivityBookDealConfirmationGCCode)).setText("GC4001");
        confirm.findViewById(R.id.buttonBookDealConfirmationApplyGC).performClick();
        waitUntil(() -> confirm.findViewById(R.id.constraintLayoutGiftCardSumSelector).getVisibility() == View.VISIBLE);
        assertEquals("380 DKK", text(confirm, R.id.textViewActivityBookDealConfirmationGCAmount));

        // Each plus press asks for more of the card; the selector stops at 204, the total less
        // 5.00 DKK, so 209.00 - 204 leaves 5.00 DKK to pay instead of a negative total.
        confirm.findViewById(R.id.buttonActivityBookDealConfirmationGCAmountSelectorPlus).performClick();
        confirm.findViewById(R.id.buttonActivityBookDealConfirmationGCAmountSelectorPlus).performClick();
        assertEquals("204", text(confirm, R.id.textViewActivityBookDealConfirmationGCAmountSelector));
        assertEquals("5.00 DKK", text(confirm, R.id.textViewListItemBookDealPreviewEventTotalBookPrice));
    }

    @Test
    public void leavingAnEventBeforeItsDetailArrivesIsNoCrash() {
        MainActivity main = EventsFragmentTest.openEventsTab();
        EventsFragmentTest.tap(main.findViewById(R.id.recyclerDealsFragmentList), 0);
        // Takes the intent the tap started, so the detail screen can be built by hand while the
        // executor is held.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Blocks AsyncTask.SERIAL_EXECUTOR so requests queued there wait until the screen has been
        // torn down.
        CountDownLatch hold = EventsFragmentTest.holdTasks();
        try {
            // Created, shown and destroyed while requests wait; countDown in finally keeps the
            // executor from staying blocked for later tests if this throws.
            Robolectric.buildActivity(EventDetailActivity.class, intent).setup().pause().stop().destroy();
        } finally {
            hold.countDown();
        }
        // Lets the held work run after the screen is gone; the test passes as long as nothing
        // throws.
        EventsFragmentTest.finishTasks();
    }
}
