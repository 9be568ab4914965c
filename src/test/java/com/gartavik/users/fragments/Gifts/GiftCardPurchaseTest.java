/*
 * Buys gift cards in the gift tab of the main screen against the server's groups for each country,
 * checking values, fees, refusals, the login detour, payment and the thank-you card. openGiftCards
 * builds MainActivity into the static tabs controller and waits for the chosen country's values;
 * buy ticks the terms and presses buy, and its result is either a started activity or a new toast.
 * The singletons are reset before each test and the server's paid flag after it, and settle waits
 * on AsyncTask.THREAD_POOL_EXECUTOR when every request must be answered.
 */
package com.gartavik.users.fragments.Gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCardPurchaseTest extends StandInTest {

    @Before
    public void loggedOutInDenmark() {
        // Sets Denmark and English directly and clears login, since earlier tests may leave the
        // singletons changed.
        AppDataManager.getInstance().appURLLanguage = "dk";
        AppDataManager.getInstance().appLanguage = "en-US";
        AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex = -1;
        UserDataManager.getInstance().userEmail = null;
        UserDataManager.getInstance().userPassword = null;
        UserDataManager.getInstance().token = null;
        // A device names its networks; Robolectric's leave the name out.
        for (NetworkInfo n : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    @After
    public void unpaid() {
        // Paid is set inside the purchase test; resetting it after every test keeps a failure
        // there from marking later payments paid.
        StandInServer.setPaid(false);
    }

    /**
     * Kept so a test can pause and destroy the same activity openGiftCards built.
     */
    private static ActivityController<MainActivity> tabs;

    /** Opens the gift card tab and waits for the group of the country at that spinner position. */
    private static MainActivity openGiftCards(int country, String currency) {
        tabs = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = tabs.get();
        main.findViewById(R.id.imageButtonTabletGift).performClick();
        shadowOf(main.getMainLooper()).idle();
        Spinner values = main.findViewById(R.id.spinnerGiftCard);
        waitUntil(() -> values.getAdapter() != null);
        // Position 0 is the country shown by default, so only other positions are selected.
        if (country != 0) ((Spinner) main.findViewById(R.id.spinnerGiftCardFragmentSelectCountry)).setSelection(country);
        // Item 0 of the values spinner is not a value, so item 1 ending with the currency, such as
        // "250 DKK", shows the chosen country's group has loaded.
        waitUntil(() -> String.valueOf(values.getAdapter().getItem(1)).endsWith(currency));
        return main;
    }

    /** Taps a value button (or none), accepts the terms and buys; answers the screen the app opens next, null if it only says something. */
    private static Intent buy(Activity screen, int button) {
        // A button of 0 means no value button is pressed.
        if (button != 0) screen.findViewById(button).performClick();
        ((CheckBox) screen.findViewById(R.id.checkBoxGiftCard)).setChecked(true);
        // The toast count before the click lets the wait tell a new toast from an old one.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.buttonBuyGiftCard).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // getNextStartedActivity takes the intent off the queue, and gives null when only a toast
        // appeared.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void logIn() {
        JSONfunctions f = new JSONfunctions();
        UserDataManager.getInstance().token = f.ExtractLoginTokenFromJson(f.getJsonHttpsWithNoDataSeparator(
                AppDataManager.getInstance().apiURL + "dk/en-US/users/login.json", "User[email]=anna@example.com&User[password]=secret1", "POST").jsonObject);
    }

    /** Waits until the app's requests are all answered (choosing a country can load its group twice). */
    private static void settle() {
        // The cast relies on AsyncTask's default pool being a ThreadPoolExecutor; idle means no
        // running task and an empty queue.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingAfterLogInGoesThroughPaymentToTheThankYouWithTheCard() throws Exception {
        MainActivity screen = openGiftCards(0, "DKK");
        // Value button 2 is DKK 500.
        assertEquals("DKK 500", text(screen, R.id.buttonGift2));
        // Without a token, buying leads to LoginActivity.
        Intent toLogin = buy(screen, R.id.buttonGift2);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmailLogIn)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.editTextPasswordLogIn)).setText("secret1");
        // After the login the app goes straight on to payment, not back to the gift form.
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toPayment = shadowOf(login).getNextStartedActivity();
        assertEquals(EmbededPaymentActivity.class.getName(), toPayment.getComponent().getClassName());

        EmbededPaymentActivity payment = Robolectric.buildActivity(EmbededPaymentActivity.class, toPayment).setup().get();
        WebView page = payment.findViewById(R.id.webviewTestEmbeded);
        String payUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(payUrl, payUrl.startsWith("https://reservations.example/dk/en-US/payments/pay/"));

        // Paid: the billing page sends the browser on to the thank-you page it names.
        StandInServer.setPaid(true);
        String thanks;
        // Reads the payment page directly over HTTP; once paid it names the thank-you page in
        // nextRequestUrl.
        try (InputStream in = new URL(payUrl).openStream()) {
            thanks = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("nextRequestUrl");
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, thanks);
        waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);

        GiftCardActivityThankYou done = Robolectric.buildActivity(GiftCardActivityThankYou.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        // The card id is GC plus the last path segment of the pay URL: a URL ending in /4001 gives
        // GC4001.
        assertEquals("GC" + payUrl.substring(payUrl.lastIndexOf('/') + 1), text(done, R.id.textViewGiftCardID));
        assertEquals("UNUSED", text(done, R.id.textViewGiftCardStatus));
        assertEquals("500 DKK", text(done, R.id.textViewGiftCardStartBalance));
        assertEquals("500 DKK", text(done, R.id.textViewGiftCardAmountLeft));

        // Where the card can be used: the group's seven restaurants, in a list on the screen.
        screen.findViewById(R.id.textViewWhereGiftIsUsed).performClick();
        RecyclerView where = screen.findViewById(R.id.recyclerDealsFragmentAvailableRestaurants);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.constraintLayoutAvailableRestaurants).getVisibility());
        where.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        where.layout(0, 0, 480, 2000);
        assertEquals(7, where.getChildCount());
    }

    @Test
    public void valuesAndFeesFollowTheGroupOfTheChosenCountry() {
        MainActivity screen = openGiftCards(0, "DKK");
        Spinner values = screen.findViewById(R.id.spinnerGiftCard);
        assertEquals("DKK 250", text(screen, R.id.buttonGift1));
        assertEquals("DKK 2000", text(screen, R.id.buttonGift8));
        assertEquals("DKK 2500", text(screen, R.id.buttonGift9));
        // Eight entries: a non-value item, then 250 to 1750 DKK in steps of 250, so item i is 250
        // times i; 2000 and 2500 appear only as buttons.
        assertEquals(8, values.getAdapter().getCount());
        assertEquals("250 DKK", values.getAdapter().getItem(1));
        assertEquals("1750 DKK", values.getAdapter().getItem(7));
        assertTrue(text(screen, R.id.textDkk).startsWith("+10 DKK "));

        // Spinner position 3 is a euro group; each openGiftCards call builds a new MainActivity.
        screen = openGiftCards(3, "EUR");
        values = screen.findViewById(R.id.spinnerGiftCard);
        assertEquals("EUR 25", text(screen, R.id.buttonGift1));
        assertEquals("EUR 250", text(screen, R.id.buttonGift9));
        // Twenty entries in steps of 25: item 19 is 19 times 25 = 475 EUR.
        assertEquals(20, values.getAdapter().getCount());
        assertEquals("475 EUR", values.getAdapter().getItem(19));
        assertTrue(text(screen, R.id.textDkk).startsWith("+2 EUR "));
        // The fee follows the chosen value: +2 EUR for the default, +4 EUR after button 8.
        screen.findViewById(R.id.buttonGift8).performClick();
        assertTrue(text(screen, R.id.textDkk).startsWith("+4 EUR "));
    }

    @Test
    public void aRefusedPurchaseShowsTheServersMessageAndStaysOnTheForm() {
        logIn();
        MainActivity screen = openGiftCards(0, "DKK");

        // Without a value, buying shows only a toast and opens nothing.
        assertNull(buy(screen, 0));
        assertEquals("Select price", ShadowToast.getTextOfLatestToast());

        // DKK 2500 is offered as a button but lies above the group's 2000 limit, so the refusal
        // comes back as a toast and the form stays.
        assertNull(buy(screen, R.id.buttonGift9));
        assertEquals("Please choose a value from 250 to 2000 DKK in steps of 250", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aValueChosenInTheListIsBoughtAtTheAmountShown() {
        // The Oslo group sends its amounts with decimals, and its minimum (500.00) is not its step (250.00).
        logIn();
        MainActivity screen = openGiftCards(1, "NOK");
        // Waits out any second load of the group, so that load cannot reset the selection made
        // below.
        settle();
        Spinner values = screen.findViewById(R.id.spinnerGiftCard);
        assertEquals("500 NOK", values.getAdapter().getItem(1));
        // A touch on the spinner comes before the selection, as with a user.
        values.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        values.setSelection(1);
        Intent toPayment = buy(screen, 0);
        // When no activity started, the comparison is against the toast text, which puts the app's
        // message into the failure output.
        assertEquals(EmbededPaymentActivity.class.getName(), toPayment == null ? ShadowToast.getTextOfLatestToast() : toPayment.getComponent().getClassName());
    }

    @Test
    public void leavingTheAppWhileTheBuyRequestRunsShowsNothing() {
        logIn();
        MainActivity screen = openGiftCards(0, "DKK");
        screen.findViewById(R.id.buttonGift2).performClick();
        ((CheckBox) screen.findViewById(R.id.checkBoxGiftCard)).setChecked(true);
        screen.findViewById(R.id.buttonBuyGiftCard).performClick();
        // Destroys the screen while the buy request runs; settle then lets it finish, so any
        // answer arrives after destroy.
        tabs.pause().stop().destroy();
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aThankYouPageWithoutAQueryStillOpensTheCard() {
        // Sets the payment type directly, since this test starts the payment screen without going
        // through the gift form.
        AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.giftCardPayment;
        EmbededPaymentActivity payment = Robolectric.buildActivity(EmbededPaymentActivity.class,
                new Intent().putExtra("giftCardPaymentURL", "https://reservations.example/dk/en-US/payments/pay/4001")).setup().get();
        WebView page = payment.findViewById(R.id.webviewTestEmbeded);
        // A thank-you address without a query string must still open the card.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://reservations.example/dk/en-US/giftcards/thank_you/4001");
        waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        assertEquals(GiftCardActivityThankYou.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }
}
