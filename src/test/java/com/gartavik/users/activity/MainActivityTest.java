package com.gartavik.users.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gartavik.users.R;
import com.gartavik.users.StandInTest;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.fragments.Events.EventsFragment;
import com.gartavik.users.fragments.FavoriteRestaurants.FavoriteRestaurantsFragment;
import com.gartavik.users.fragments.Gifts.GiftcardFragment;
import com.gartavik.users.fragments.LogInFragment.LogInFragment;
import com.gartavik.users.fragments.Profile.ProfileFragment;
import com.gartavik.users.fragments.Restaurants.RestaurantsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

    /**
     * Index -1 marks that no push notification is to open a window.
     */
    @Before
    public void loggedOutInEnglish() {
        AppDataManager.getInstance().appURLLanguage = "dk";
        AppDataManager.getInstance().appLanguage = "en-US";
        AppDataManager.getInstance().pushNotificationMessageItem.WindowIndex = -1;
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        UserDataManager.getInstance().userPassword = null;
    }

    @After
    public void seedState() {
        StandInServer.setVersions("1.1.50", "1.1.40");
        loggedOutInEnglish();
    }

    /**
     * Idles the looper first, so the fragment committed by the last click is the one found.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /** Opens the tabs and waits for the version check to end; returns its update dialog or null. */
    private static AlertDialog updateDialog(MainActivity main) {
        // Waits until the newest dialog is not a showing progress dialog, which is when the
        // version check has ended; with no dialog at all, the condition already holds.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // If the progress dialog is still the newest one, no alert followed it, so null means no
        // update is offered.
        return d instanceof ProgressDialog ? null : (AlertDialog) d;
    }

    @Test
    public void everyTabOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof RestaurantsFragment);
        assertEquals(null, updateDialog(main));
        main.deals.performClick();
        assertTrue(shown(main) instanceof EventsFragment);
        assertTrue(main.deals.isSelected());
        assertFalse(main.restaurants.isSelected());
        main.giftcard.performClick();
        assertTrue(shown(main) instanceof GiftcardFragment);
        main.favoriteRestaurant.performClick();
        assertTrue(shown(main) instanceof FavoriteRestaurantsFragment);
        main.myprofile.performClick();
        assertTrue(shown(main) instanceof LogInFragment);
        // Any stored email and password make the profile tab show the profile instead of the
        // log-in form.
        UserDataManager.getInstance().userEmail = "anna@example.com";
        UserDataManager.getInstance().userPassword = "secret1";
        main.myprofile.performClick();
        assertTrue(shown(main) instanceof ProfileFragment);
        main.restaurants.performClick();
        assertTrue(shown(main) instanceof RestaurantsFragment);
        // Selecting a tab also clears the selection of the tab selected before.
        assertTrue(main.restaurants.isSelected());
        assertFalse(main.myprofile.isSelected());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        StandInServer.setVersions("1.2.0", "1.1.40");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = updateDialog(main);
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        // A newer but not required version leaves the negative button visible, so the update can
        // be declined.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rotationDuringTheCheckOffersTheUpdateOnce() {
        StandInServer.setVersions("1.2.0", "1.1.40");
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is caught in a list instead of run, so the version requests start only
        // after the activity has been recreated.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The caught requests run now, from the first activity and the recreated one.
        requests.forEach(Runnable::run);
        updateDialog(main);
        int showing = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing++;
        // However many requests ran, exactly one dialog may still be showing.
        assertEquals(1, showing);
    }

    @Test
    public void versionBelowTheMinimalForcesTheUpdate() {
        StandInServer.setVersions("1.2.0", "1.2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = updateDialog(main);
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        // At the minimal version the negative button is hidden and the dialog cannot be cancelled.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Accepting opens the app's store page through a market URI.
        assertEquals("market://details?id=com.gartavik.users", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void compareVersionsComparesPartByPartAsNumbers() {
        // Parts compare as numbers, so 10 beats 9; "1.2" equals "1.2.0" because a missing part
        // counts as zero.
        assertTrue(MainActivity.compareVersions("1.10", "1.9") > 0);
        assertTrue(MainActivity.compareVersions("1.1.40", "1.1.50") < 0);
        assertTrue(MainActivity.compareVersions("2", "1.99.99") > 0);
        assertEquals(0, MainActivity.compareVersions("1.2", "1.2.0"));
        assertEquals(0, MainActivity.compareVersions("1.1.50", "1.1.50"));
    }
}
