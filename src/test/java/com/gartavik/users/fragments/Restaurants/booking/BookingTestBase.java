package com.gartavik.users.fragments.Restaurants.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.fragments.Restaurants.BookingActivity;
import com.gartavik.users.fragments.Restaurants.BookingActivityThankYou;
import com.gartavik.users.fragments.Restaurants.BookingConfirmationActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Steps the table booking tests share: a logged-in user, a restaurant's booking screen and its choices. */
public abstract class BookingTestBase extends StandInTest {

    // Robolectric's own spinner otherwise calls the listener at once on each setSelection, besides the real call at layout:
    // twice per choice, and without end where the listener selects again (edit mode's getPaxNumber).
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in as LoginActivity does (the token kept), first signing the user up where asked. */
    public static void logIn(String email, String password, boolean signUp) {
        AppDataManager.getInstance().appURLLanguage = "dk";
        AppDataManager.getInstance().appLanguage = "en-US";
        AppDataManager.getInstance().userBookingEntity = new UserBookingEntity();
        UserDataManager.getInstance().token = null;
        String api = AppDataManager.getInstance().apiURL + "dk/en-US/users/";
        JSONfunctions json = new JSONfunctions();
        if (signUp) json.getJsonHttpsWithNoDataSeparator(api + "register.json", "User[email]=" + email + "&User[password_field]=" + password
                + "&User[confirm_password]=" + password + "&User[agreement]=1&User[first_name]=Bo&User[last_name]=Lund&User[phone]=22334455", "POST");
        UserDataManager.getInstance().token = json.ExtractLoginTokenFromJson(json.getJsonHttpsWithNoDataSeparator(api + "login.json",
                "User[email]=" + email + "&User[password]=" + password, "POST").jsonObject);
    }

    public static void newUserLoggedIn() {
        logIn("booker-" + System.nanoTime() + "@example.com", "pw1", true);
    }

    /** Opens the restaurant found by name as the list does and taps its booking button. */
    public static BookingActivity bookingScreen(String name) {
        JSONfunctions json = new JSONfunctions();
        AppDataManager.getInstance().restaurantFragmentRestaurantsEntity = json.ExtractRestaurantListFromJson(json.getJsonHttps(
                AppDataManager.getInstance().apiURL + "dk/en-US/restaurants/search.json", "Restaurant[name]=" + name, "GET").jsonObject)
                .restaurantFragmentRestaurantsLists.get(0);
        AppDataManager.getInstance().bookingDate = Calendar.getInstance().getTime();
        RestaurantDetailActivity detail = Robolectric.buildActivity(RestaurantDetailActivity.class).setup().get();
        detail.findViewById(R.id.buttonNewBooking).performClick();
        return next(detail, BookingActivity.class);
    }

    public static final String COMMENT = "Window seat & cake = yes, 100% sure";

    /** Books a table three or more days ahead through the screens, up to the thank-you screen. */
    public static BookingActivityThankYou bookTable(String restaurant, String guests, String time) {
        BookingActivity booking = bookingScreen(restaurant);
        choose(booking.findViewById(R.id.spinnerBookingActivityGuests), guests);
        pickDay(booking, 3);
        tapTime(booking, time);
        booking.findViewById(R.id.bookingButtonDateSelect).performClick();
        BookingConfirmationActivity confirm = next(booking, BookingConfirmationActivity.class);
        waitUntil(() -> ((TextView) confirm.findViewById(R.id.textViewConfirmBooking_8)).length() > 0);
        ((TextView) confirm.findViewById(R.id.editTextComment)).setText(COMMENT);
        confirm.findViewById(R.id.bookingBotton_7).performClick();
        return next(confirm, BookingActivityThankYou.class);
    }

    public static void choose(Spinner spinner, String item) {
        waitUntil(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
                if (item.equals(spinner.getAdapter().getItem(i))) return true;
            return false;
        });
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (item.equals(spinner.getAdapter().getItem(i))) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    /** A day n days from today, at midnight, as the calendar tags its cells. */
    public static Date day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        Calendar d = Calendar.getInstance();
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return d.getTime();
    }

    /** Turns the calendar to the month of the first day of a week at least n days ahead; answers that day's offset. */
    public static int showWeek(Activity screen, int fromToday) {
        Calendar start = Calendar.getInstance();
        start.setTime(day(fromToday));
        if (start.get(Calendar.DAY_OF_MONTH) > 21)
            fromToday += start.getActualMaximum(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH) + 1;
        if (dayCell(screen, day(fromToday)) == null) screen.findViewById(R.id.calendar_next).performClick();
        return fromToday;
    }

    public static View dayCell(Activity screen, Date date) {
        return screen.findViewById(R.id.calendar_grid).findViewWithTag(date);
    }

    /** Shows the week from n days ahead (or the next month's first) and waits for its open days; answers its first day's offset. */
    public static int openWeek(Activity screen, int fromToday) {
        int from = showWeek(screen, fromToday);
        waitUntil(() -> {
            for (int i = from; i < from + 7; i++) if (dayCell(screen, day(i)).isEnabled()) return true;
            return false;
        });
        return from;
    }

    /** Waits for the open days and taps the first one at least n days ahead. */
    public static Date pickDay(Activity screen, int fromToday) {
        int i = openWeek(screen, fromToday);
        while (!dayCell(screen, day(i)).isEnabled()) i++;
        dayCell(screen, day(i)).performClick();
        return day(i);
    }

    /** Taps the time row as a finger does (down and up on the row). */
    public static void tapTime(Activity screen, String time) {
        RecyclerView times = screen.findViewById(R.id.openingHoursSelector);
        waitUntil(() -> shown(times).contains(time));
        for (int i = 0; i < times.getChildCount(); i++) {
            View row = times.getChildAt(i);
            if (shown(row).startsWith(time)) {
                long t = SystemClock.uptimeMillis();
                float x = row.getLeft() + 5, y = row.getTop() + 5;
                times.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                times.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no time " + time);
    }

    /** The texts a view shows, a list laid out in full, joined by "|". */
    public static String shown(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 6000);
        }
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
