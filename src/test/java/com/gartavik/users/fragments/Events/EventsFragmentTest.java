/*
 * Tests the events list on the main screen: what it shows for a country, theme, area and day, and
 * how it copes with answers that arrive late or after the screen is gone. Its static helpers are
 * shared with the ticket tests: chooseDenmark resets country, language and the country list in
 * preferences and the AppDataManager singleton, openEventsTab builds MainActivity and waits for
 * the first rows, and tap, row and shown touch and read the RecyclerView. holdTasks and
 * finishTasks bracket a test's actions, holding AsyncTask.SERIAL_EXECUTOR and then draining it, so
 * the order of requests and answers can be forced.
 */
package com.gartavik.users.fragments.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest extends StandInTest {

    /** Country and language as the splash leaves them: Denmark, English. */
    static void chooseDenmark() {
        // commit rather than apply, so the preferences are written before MainActivity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("country_pref", "dk").putString("lang_pref", "en-US").commit();
        AppDataManager m = AppDataManager.getInstance();
        m.appLanguage = "en-US";
        m.appURLLanguage = "dk";
        // Reset along with language and country, since the singleton keeps its values from one
        // test to the next.
        m.pushNotificationMessageItem.WindowIndex = -1;
        JSONfunctions f = new JSONfunctions();
        // Loads the countries with active restaurants from the server into the singleton's
        // restaurantsCountryList.
        m.restaurantsCountryList = f.ExtractCountiesFromJson(
                f.getJsonHttps(m.apiURL + "dk/en-US/countries/get_countries_with_active_restaurants.json", "", "GET").jsonObject);
    }

    /** A finger's tap on the list row at the position, as the app's touch listeners read it. */
    static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The row's centre in the list's coordinates, because the events go to the RecyclerView
        // and its item touch listeners rather than to the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t and are 50 ms apart, so they form one short gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone does not lay out the row; idling the main looper runs the layout,
        // without which findViewHolderForAdapterPosition returns null and this throws.
        list.scrollToPosition(position);
        shadowOf(list.getContext().getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shown(RecyclerView list) {
        List<String> l = new ArrayList<>();
        // Scrolls to every adapter position in turn, so rows beyond the screen are read too; each
        // entry becomes "event name @ city".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            l.add(((TextView) row.findViewById(R.id.textViewFragmentDealsEventName)).getText() + " @ "
                    + ((TextView) row.findViewById(R.id.textViewFragmentDealsRestaurantCityName)).getText());
        }
        return l;
    }

    /** Opens the events tab of the main screen and waits for its first list. */
    static MainActivity openEventsTab() {
        chooseDenmark();
        // setup runs create, start and resume, so the tab buttons exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The deals button switches to the events tab; idling lets the fragment change finish
        // before the list is looked up.
        main.findViewById(R.id.imageButtonTabletDeals).performClick();
        shadowOf(main.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Picks the theme Pasta Night in the theme pop-up and waits for its two rows. */
    static void choosePastaNight(MainActivity main) {
        main.findViewById(R.id.textViewDealsSelectTheme).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Position 2 of the theme pop-up is Pasta Night, which the wait for two rows confirms.
        tap(main.findViewById(R.id.recyclerViewPopUpArea), 2);
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Holds the app's requests, which run one after another, until the latch is released. */
    static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        // One blocking task on the serial executor makes every later task there wait behind it;
        // the caller must countDown, in a finally, or the executor stays blocked for the rest of
        // the run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of quietly releasing the queue.
                throw new AssertionError(e);
            }
        });
        return hold;
    }

    /** Waits for the requests started so far and their answers on the screen. */
    static void finishTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // Queued behind everything else on the serial executor, this marker runs only after all
        // earlier tasks there have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    @After
    public void backToDenmark() {
        // Puts Denmark back after tests that switch country in the pop-up.
        chooseDenmark();
    }

    @Test
    public void tabListsTheCountrysEventsAndAThemeNarrowsThem() {
        MainActivity main = openEventsTab();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        // Four events in adapter order, across both themes and both cities.
        assertEquals(List.of("Wine Dinner @ Nyhavn Kro", "Wine Dinner @ Le Petit Paris", "Pasta Night @ Trattoria Roma", "Pasta Night @ Pizza Aarhus"), shown(list));

        choosePastaNight(main);

        assertEquals("Pasta Night", ((TextView) main.findViewById(R.id.textViewDealsSelectTheme)).getText().toString());
        assertEquals(List.of("Pasta Night @ Trattoria Roma", "Pasta Night @ Pizza Aarhus"), shown(list));
    }

    @Test
    public void areaChosenInThePopUpIsSentWithTheSearch() {
        MainActivity main = openEventsTab();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        main.findViewById(R.id.textViewFragmentDealsSelectArea).performClick();
        // The area pop-up's list gets its adapter only after its data arrives; it then holds six
        // areas.
        RecyclerView areas = main.findViewById(R.id.listViewRestaurantFragmentFlipper);
        waitUntil(() -> areas.getAdapter() != null);
        assertEquals(6, areas.getAdapter().getItemCount());

        View aarhus = row(areas, 5);
        assertEquals("Aarhus", ((TextView) aarhus.findViewById(R.id.textViewAreaName)).getText().toString());
        aarhus.performClick();
        // The choice sends a new search, and the single matching event shows once its answer
        // arrives.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("Aarhus", ((TextView) main.findViewById(R.id.textViewFragmentDealsSelectArea)).getText().toString());
        assertEquals(List.of("Pasta Night @ Pizza Aarhus"), shown(list));
        // The pop-up closes, so its list is gone from the view tree.
        assertNull(main.findViewById(R.id.listViewRestaurantFragmentFlipper));
    }

    @Test
    public void countryChosenInTheAreaPopUpListsItsEventsWithoutTheThemeChosenBefore() {
        MainActivity main = openEventsTab();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        choosePastaNight(main);
        main.findViewById(R.id.textViewFragmentDealsSelectArea).performClick();
        main.findViewById(R.id.buttonSelectCountry).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Row 1 of the country list, opened by the country button, is Norway.
        tap(main.findViewById(R.id.listViewRestaurantFragmentCountry), 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("Norway", ((TextView) main.findViewById(R.id.textViewFragmentDealsSelectArea)).getText().toString());
        // Changing country resets the theme to the universal one, so the earlier Pasta Night
        // filter no longer applies.
        assertEquals(main.getString(R.string.universal_theme), ((TextView) main.findViewById(R.id.textViewDealsSelectTheme)).getText().toString());
        assertEquals(List.of("Seafood Week @ Fjord Bistro"), shown(list));
    }

    @Test
    public void aSecondThemeChosenBeforeTheFirstArrivesListsOnlyItsEvents() {
        MainActivity main = openEventsTab();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        // Both theme choices are made while requests are held, so their answers arrive back to
        // back after the release.
        CountDownLatch hold = holdTasks();
        try {
            main.findViewById(R.id.textViewDealsSelectTheme).performClick();
            shadowOf(main.getMainLooper()).idle();
            tap(main.findViewById(R.id.recyclerViewPopUpArea), 2);
            main.findViewById(R.id.textViewDealsSelectTheme).performClick();
            shadowOf(main.getMainLooper()).idle();
            // Position 1 is Wine Dinner; the earlier Pasta Night answer must not end up in the
            // list.
            tap(main.findViewById(R.id.recyclerViewPopUpArea), 1);
        } finally {
            hold.countDown();
        }
        finishTasks();
        assertEquals(List.of("Wine Dinner @ Nyhavn Kro", "Wine Dinner @ Le Petit Paris"), shown(list));
    }

    @Test
    public void tapOnTheListBeforeTheNewDaysEventsArriveIsNoCrash() {
        MainActivity main = openEventsTab();
        RecyclerView list = main.findViewById(R.id.recyclerDealsFragmentList);
        View first = row(list, 0);
        // The row centre is taken while the list is filled, before a new day replaces its rows.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        CountDownLatch hold = holdTasks();
        try {
            main.findViewById(R.id.textViewFragmentDealsSelectDay).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(main.getMainLooper()).idle();
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The tap lands on a stale row while the request is held and must start no detail
            // screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            hold.countDown();
        }
        finishTasks();
    }

    @Test
    public void leavingTheScreenBeforeTheEventFiltersArriveIsNoCrash() {
        chooseDenmark();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CountDownLatch hold = holdTasks();
        try {
            // The tab's filter requests queue behind the hold, and the activity is destroyed
            // before they run.
            main.get().findViewById(R.id.imageButtonTabletDeals).performClick();
            shadowOf(main.get().getMainLooper()).idle();
            main.pause().stop().destroy();
        } finally {
            hold.countDown();
        }
        // The answers arrive after destroy; the test fails only if they throw.
        finishTasks();
    }
}
