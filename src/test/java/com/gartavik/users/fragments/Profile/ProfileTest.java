/*
 * Exercises the profile tab and the screens it opens: editing and deleting a profile, logging out,
 * the points list, and adding and removing payment cards. Each test signs in through SignedIn,
 * which posts the register and login requests and loads the profile into AppDataManager. The test
 * then opens the tab with profileTab and follows started intents with next or nextController.
 * Server work runs in the background, so the tests wait for a toast, a dialog, a finishing
 * activity or an adapter change. The card tests switch the server's paid flag on to get an
 * approved card and switch it off again in finally, so later tests see it off.
 */
package com.gartavik.users.fragments.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.activity.Settings.SettingsActivity;
import com.gartavik.users.fragments.LogInFragment.LogInFragment;
import com.gartavik.users.fragments.Profile.MyCards.MyPaymentCardsActivity;
import com.gartavik.users.fragments.Profile.MyPoints.MyPointsActivity;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {

    /**
     * Clicking the tab and idling the looper commits the profile fragment before callers read its
     * views.
     */
    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns an empty string when the latest dialog has no message view, so a waitUntil poll
     * keeps going instead of throwing.
     */
    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessage);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Laying the list out at 1080x1920 creates its rows as children. Because position indexes
     * laid-out children, it matches the adapter position only while the list sits at its top.
     */
    private static String row(RecyclerView list, int position, int id) {
        assertNotNull("the list read no app:layoutManager", list.getLayoutManager());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editedNameShowsAfterReopeningTheProfile() {
        SignedIn.newUser("Ida", "Holm");
        MainActivity main = profileTab();
        // The name shows the first and last name joined by a space.
        assertEquals("Ida Holm", text(main, R.id.textViewProfileFragmentName));
        main.findViewById(R.id.buttonProfileFragmentEditProfile).performClick();

        EditProfileActivity edit = next(main, EditProfileActivity.class);
        // The country field is filled after a load, so this waits for it before anything is edited
        // and saved.
        waitUntil(() -> text(edit, R.id.editTextEditProfileCountry).equals("Denmark"));
        ((EditText) edit.findViewById(R.id.editTextEditProfileName)).setText("Ida & Marie Lund");
        ((EditText) edit.findViewById(R.id.editTextEditProfilePhoneNo)).setText("+45 2012 3456");
        edit.findViewById(R.id.buttonEditProfileSaveProfile).performClick();
        // The edit screen finishes once the save has gone through.
        waitUntil(edit::isFinishing);

        // Opening the tab again builds the fragment from the updated profile.
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Ida & Marie Lund", text(main, R.id.textViewProfileFragmentName));
        assertEquals("+45 2012 3456", text(main, R.id.textViewProfileFragmentPhoneNo));
        // The title starts with the first name. "Ida & Marie - " shows that the saved name was
        // split at its last space, with "Lund" taken as the last name, and that the ampersand
        // survived the request.
        assertTrue(text(main, R.id.textViewProfileFragmentTitle).startsWith("Ida & Marie - "));
        waitUntil(() -> text(main, R.id.textViewProfileFragmentCountry).equals("Denmark"));
    }

    @Test
    public void profileWithNoCountryOrLastNameSavesAOneWordName() {
        SignedIn.newUser("Ida", "Holm");
        // Nulling both fields in the loaded profile models an account stored without them. The
        // shown name then keeps the joining space: "Ida ".
        AppDataManager.getInstance().myProfileEntity.country_id = null;
        AppDataManager.getInstance().myProfileEntity.last_name = null;
        MainActivity main = profileTab();
        assertEquals("Ida ", text(main, R.id.textViewProfileFragmentName));
        main.findViewById(R.id.buttonProfileFragmentEditProfile).performClick();

        EditProfileActivity edit = next(main, EditProfileActivity.class);
        assertEquals("Ida ", text(edit, R.id.editTextEditProfileName));
        ((EditText) edit.findViewById(R.id.editTextEditProfileName)).setText("Idun");
        // A single word with no space must still save, and the whole word becomes the first name.
        edit.findViewById(R.id.buttonEditProfileSaveProfile).performClick();
        waitUntil(edit::isFinishing);
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(text(main, R.id.textViewProfileFragmentTitle).startsWith("Idun - "));
    }

    @Test
    public void deletedProfileIsGoneAndLogOutLeadsBackToTheLogin() {
        // The email is kept so the deleted account's login can be tried at the end.
        String email = SignedIn.newUser("Ole", "Dam");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.buttonEditProfileDeleteProfile).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first delete succeeds and reports through an alert dialog.
        assertEquals("Your profile has been deleted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A second delete from the same screen fails, because the profile is gone, and the failure
        // shows as a toast.
        edit.findViewById(R.id.buttonEditProfileDeleteProfile).performClick();
        waitUntil(() -> "There was an error".equals(ShadowToast.getTextOfLatestToast()));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("disableLogInButton", "false")).setup().get();
        settings.findViewById(R.id.buttonSettingsFragmentLogOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the logout handling queued by the dialog's positive button.
        shadowOf(settings.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertNull(UserDataManager.getInstance().token);

        MainActivity main = profileTab();
        // With the token cleared, the profile tab shows the login fragment instead of the profile.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof LogInFragment);
        ((EditText) main.findViewById(R.id.editTextEmailLogIn)).setText(email);
        ((EditText) main.findViewById(R.id.editTextPasswordLogIn)).setText(SignedIn.PASSWORD);
        main.findViewById(R.id.email_sign_in_button).performClick();
        // The deleted account's credentials must now be refused with the incorrect-password
        // message.
        waitUntil(() -> dialogMessage().equals(main.getString(R.string.error_incorrect_password)));
    }

    @Test
    public void myPointsListsThePointsAndTheUnexpiredSum() {
        SignedIn.logIn("anna@example.com", "secret1");
        MainActivity main = profileTab();
        main.findViewById(R.id.buttonProfileFragmentSeePoints).performClick();

        MyPointsActivity points = next(main, MyPointsActivity.class);
        // The list holds 3 entries but the available figure is 150, so at least one entry is left
        // out of the sum as expired.
        waitUntil(() -> text(points, R.id.textViewMyPointsActivityAvailablePoints).equals("150"));
        RecyclerView list = points.findViewById(R.id.recyclerViewMyPoints);
        assertEquals(3, list.getAdapter().getItemCount());
        // A point entry's title shows a sign, a space and the amount.
        assertEquals("+ 50", row(list, 0, R.id.textViewListItemMyPointsTitle));
        // The description ends with the number, the localized "at" label and the restaurant name.
        assertTrue(row(list, 0, R.id.textViewListItemMyPointsDescription).endsWith("1001 " + points.getString(R.string.label_at) + " Nyhavn Kro"));
    }

    /** Opens the add-card page from the card list and follows the payment page's return address. */
    private static void addCardThroughThePaymentPage(MyPaymentCardsActivity cards) {
        cards.findViewById(R.id.buttonMyPaymentCardsAddNewCard).performClick();
        EmbededPaymentActivity page = next(cards, EmbededPaymentActivity.class);
        WebView web = page.findViewById(R.id.webviewTestEmbeded);
        // Calling the client directly with the return URL models the payment page's redirect. The
        // masked number in its query is what later appears in the card list.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://reservations.example/dk/en-US/user_cards/add?cardno=XXXXXXXXXXXX1111&expmonth=06&expyear=30&cardtypeid=visa&name=Visa");
        // The page finishes at once; the server's answer arrives afterwards as a toast.
        assertTrue(page.isFinishing());
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void cardAddedThroughThePaymentPageIsListedAndADeletedCardIsGone() {
        SignedIn.newUser("Eva", "Lind");
        MainActivity main = profileTab();
        main.findViewById(R.id.buttonProfileFragmentPaymentCards).performClick();
        // Keeping the controller lets the test drive pause and resume on the card screen.
        ActivityController<MyPaymentCardsActivity> controller = nextController(main, MyPaymentCardsActivity.class);
        MyPaymentCardsActivity cards = controller.get();
        RecyclerView list = cards.findViewById(R.id.selectMyPaymentCardsCardRecycler);
        waitUntil(() -> list.getAdapter() != null);
        // A new user starts with no saved cards.
        assertEquals(0, list.getAdapter().getItemCount());

        // With paid on, the added card is approved. The finally block turns it off even if the add
        // fails.
        StandInServer.setPaid(true);
        try {
            addCardThroughThePaymentPage(cards);
        } finally {
            StandInServer.setPaid(false);
        }
        assertEquals("Your card has been added", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the screen load its cards again, which is how the new card
        // appears.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("XXXXXXXXXXXX1111", row(list, 0, R.id.profileFragmentCellTitle));

        list.getChildAt(0).findViewById(R.id.buttonRemovePaymentCard).performClick();
        // Removing a card asks first, through a two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.twoButtonsdialogButtonYes).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Your card has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidCardPageAddsNoCard() {
        SignedIn.newUser("Per", "Moe");
        ActivityController<MyPaymentCardsActivity> controller = Robolectric.buildActivity(MyPaymentCardsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.selectMyPaymentCardsCardRecycler);
        waitUntil(() -> list.getAdapter() != null);

        addCardThroughThePaymentPage(controller.get());
        assertEquals("The card was not approved by the payment service", ShadowToast.getTextOfLatestToast());
        // The count is zero both before and after the reload, so waiting for a different adapter
        // instance is what proves the reload has finished.
        RecyclerView.Adapter<?> before = list.getAdapter();
        controller.pause().resume();
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
