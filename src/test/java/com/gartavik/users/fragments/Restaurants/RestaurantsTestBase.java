/*
 * Gives the restaurant tests a common starting state and view helpers. Before each test it resets
 * the singleton language, search, filter and login state and clears the app's stored preferences.
 * openTabs then starts MainActivity and waits for the first rows. The row, text and texts helpers
 * scroll a RecyclerView and drain the main looper so that a view holder exists before it is read.
 * search and openDetail act as a user would and then wait for the result.
 */
package com.gartavik.users.fragments.Restaurants;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.SearchRestaurantEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the tabs on Denmark's restaurants with a fresh search, no favourites and nobody logged in. */
public abstract class RestaurantsTestBase extends StandInTest {

    /**
     * Only openTabs sets these three fields, so any helper that uses main or list needs openTabs
     * called first.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected RecyclerView list;

    @Before
    public void freshSearch() {
        AppDataManager app = AppDataManager.getInstance();
        // The country and language values set here also appear as the "dk/en-US/" path in the
        // booking tests' API calls.
        app.appURLLanguage = "dk";
        app.appLanguage = "en-US";
        app.searchRestaurantEntity = new SearchRestaurantEntity();
        // The three price fields are set to -1 together and the stored kitchens are cleared, so no
        // filter chosen in an earlier test carries over.
        app.storeFilteredParameters.priceLow = app.storeFilteredParameters.priceMedium = app.storeFilteredParameters.priceHigh = -1;
        app.storeFilteredParameters.kitchensEntityArrayList.clear();
        app.pushNotificationMessageItem.WindowIndex = -1;
        UserDataManager.getInstance().token = null;
        // commit writes synchronously, so the preferences are already empty when the activity
        // reads them on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void logOut() {
        // The token is also cleared after each test, so a login made during a test does not leak
        // into the next one.
        UserDataManager.getInstance().token = null;
    }

    protected void openTabs() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.recyclerViewRestaurantsFragment);
        // The adapter is set asynchronously, so the wait checks that it is non-null before it asks
        // for a count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Asks the server for the restaurants named like this and waits for its answer and that many rows. */
    protected void search(String name, int rows) {
        EditText search = main.findViewById(R.id.editTextRestaurantsFragmentSearch);
        View progress = main.findViewById(R.id.progressBarRestaurantsFragment);
        search.setText(name);
        // This acts out the keyboard's search key through the field's editor-action handling,
        // which sends the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for the progress bar as well keeps an old list from passing when its count
        // happens to equal the expected one.
        waitUntil(() -> progress.getVisibility() == View.GONE && list.getAdapter().getItemCount() == rows);
    }

    protected static View row(RecyclerView rv, int position) {
        // Scrolling and then draining the looper lays out and binds the row. A position past the
        // end leaves no holder, and itemView then throws.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) l.add(text(row(rv, i), id));
        return l;
    }

    /** Opens the detail screen of the restaurant in the row, as a tap on the row does. */
    protected RestaurantDetailActivity openDetail(int position) {
        // The row's click only records an intent, which is built into the detail activity below.
        row(list, position).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RestaurantDetailActivity.class, next).setup().get();
    }
}
