package com.gartavik.users.activity.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.fragments.LogInFragment.LogInFragment;
import com.gartavik.users.fragments.Profile.ProfileFragment;
import com.gartavik.users.fragments.Restaurants.BookingConfirmationActivity;
import com.gartavik.users.fragments.Restaurants.RestaurantScrollViewListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LogInTest extends StandInTest {

    /**
     * Resets the singleton fields these tests read, so each test starts signed out whatever an
     * earlier one left behind.
     */
    @Before
    public void signedOutInDenmark() {
        AppDataManager.getInstance().appURLLanguage = "dk";
        AppDataManager.getInstance().appLanguage = "en-US";
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        UserDataManager.getInstance().userPassword = null;
        // With no route stored, a test that needs one sets logInRoute itself before building
        // LoginActivity.
        AppDataManager.getInstance().logInRoute = null;
    }

    /**
     * Sets the text directly, without key events; the cast throws if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the newest AlertDialog, so a message shown earlier by another screen is replaced once
     * a newer alert appears.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns an empty string when the newest dialog has no textViewDialogMessage view, so a
     * waitUntil polling this keeps waiting through unrelated dialogs instead of throwing.
     */
    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogMessage);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheRightOneOpensTheProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, the profile tab shows the log-in fragment; idling runs the fragment
        // transaction the click posts before its fields are looked up.
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        type(main, R.id.editTextEmailLogIn, "anna@example.com");
        type(main, R.id.editTextPasswordLogIn, "wrong");
        main.findViewById(R.id.email_sign_in_button).performClick();
        // The wrong password is answered by the server, so the test waits for the error text
        // instead of asserting it at once.
        waitUntil(() -> dialogMessage().equals(main.getString(R.string.error_incorrect_password)));
        // A refused log in must not record the email, which is why the profile tab still opens
        // LogInFragment afterwards.
        assertNull(UserDataManager.getInstance().userEmail);
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof LogInFragment);

        type(main, R.id.editTextEmailLogIn, "anna@example.com");
        type(main, R.id.editTextPasswordLogIn, "secret1");
        main.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ProfileFragment);
        // The country label is filled after the profile arrives, so an empty label means the data
        // is not in yet.
        waitUntil(() -> ((TextView) main.findViewById(R.id.textViewProfileFragmentCountry)).length() > 0);
        assertEquals("Anna Berg", ((TextView) main.findViewById(R.id.textViewProfileFragmentName)).getText().toString());
        assertEquals("Denmark", ((TextView) main.findViewById(R.id.textViewProfileFragmentCountry)).getText().toString());
        // The token held in memory must match the one written to "token_pref".
        assertEquals(UserDataManager.getInstance().token,
                main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("token_pref", null));

        // The device is kept in Firestore under this installation's token, once: a second log in finds it and adds none.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Firestore answers asynchronously, so the query is repeated until a document with all
        // four fields exists.
        waitUntil(() -> !FirebaseFirestore.getInstance().collection("DevicesAndroidLogged").whereEqualTo("device_token", token)
                .whereEqualTo("email", "anna@example.com").whereEqualTo("county_id", "dk").whereEqualTo("app_language", "en-US")
                .get().getResult().isEmpty());
        // This route makes LoginActivity go on toward favourite restaurants after the log in.
        AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromFavoriteRestaurants;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.editTextEmailLogIn, "anna@example.com");
        type(again, R.id.editTextPasswordLogIn, "secret1");
        again.findViewById(R.id.email_sign_in_button).performClick();
        // The end of this flow is seen only through the "No such document" line logged under the
        // listener's tag; if it never appears, waitUntil fails the test after its timeout.
        waitUntil(() -> ShadowLog.getLogsForTag(RestaurantScrollViewListener.TAG).stream().anyMatch(l -> l.msg.equals("No such document")));
    }

    @Test
    public void newEmailSignsUpInThreeStepsFromTheProfileTabAndThenLogsIn() {
        String email = "new#" + UUID.randomUUID() + "@example.com";
        // The controller is kept so the app can be paused, stopped and destroyed near the end of
        // the test.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.signUpButton).performClick();
        SignUpEmailActivity first = next(main, SignUpEmailActivity.class);
        assertTrue(title(first, R.id.userSignUpEmailStepNoTitle).startsWith("Step 1:"));
        type(first, R.id.editTextSignUpEmail, email);
        first.findViewById(R.id.sign_up_button_next).performClick();

        SignUpPutUserInfoActivity info = next(first, SignUpPutUserInfoActivity.class);
        assertTrue(title(info, R.id.userSignUpPutUserInfoStepNoTitle).startsWith("Step 2:"));
        Spinner countries = info.findViewById(R.id.spinnerSignUpPutUserInfoCountry);
        // The spinner gets its adapter only once the country list has come from the server.
        waitUntil(() -> countries.getAdapter() != null);
        // Position 3 is expected to be the country whose prefix is "+372"; the later checks tie
        // the same choice to country_id "68".
        countries.setSelection(3);
        shadowOf(info.getMainLooper()).idle();
        assertEquals("+372", ((TextView) info.findViewById(R.id.editTextSignUpPutUserInfoPhonePrefix)).getText().toString());
        type(info, R.id.editTextSignPutUserInfoFirstName, "Kai");
        type(info, R.id.editTextSignPutUserInfoLastName, "Tamm");
        type(info, R.id.editTextSignPutUserInfoPhone, "5551234");
        info.findViewById(R.id.sign_up_button_put_user_info_next).performClick();

        SignUpEnterPasswordActivity password = next(info, SignUpEnterPasswordActivity.class);
        assertTrue(title(password, R.id.userSignUpEnterPasswordStepNoTitle).startsWith("Step 3:"));
        type(password, R.id.editTextSignPutEnterPassword, "kai&pw=1");
        type(password, R.id.editTextSignSignUpEnterPasswordConfirmation, "kai&pw=1");
        ((CheckBox) password.findViewById(R.id.checkboxSignUpRegisterTerms)).setChecked(true);
        password.findViewById(R.id.sign_up_button_enter_password_register).performClick();

        // Registering leads to the log-in screen, not straight into the app.
        LoginActivity login = next(password, LoginActivity.class);
        type(login, R.id.editTextEmailLogIn, email);
        type(login, R.id.editTextPasswordLogIn, "kai&pw=1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The profile entity must hold the data typed in step 2.
        assertEquals("Tamm", AppDataManager.getInstance().myProfileEntity.last_name);
        assertEquals("68", AppDataManager.getInstance().myProfileEntity.country_id);
        // The email is kept in preferences, but "password_pref" must stay empty.
        assertEquals(email, login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("user_pref", null));
        assertNull(login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("password_pref", null));

        // Logged out, the same user logs in from the profile tab and closes the app before the answer comes.
        String firstToken = UserDataManager.getInstance().token;
        // Clearing token and email stands for a log out, so the profile tab shows the log-in form
        // again.
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        type(main, R.id.editTextEmailLogIn, email);
        type(main, R.id.editTextPasswordLogIn, "kai&pw=1");
        main.findViewById(R.id.email_sign_in_button).performClick();
        // The app is torn down right after the click, before the server can answer.
        app.pause().stop().destroy();
        // The default of getString is firstToken, so a missing key counts as no change; the wait
        // ends only when a new token has been written after the activity was destroyed.
        waitUntil(() -> !firstToken.equals(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("token_pref", firstToken)));
        assertNull(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("password_pref", null));
    }

    @Test
    public void logInFromABookingGoesOnToTheBooking() {
        // JSONfunctions is called directly to get the next URL of a table request for area 2 with
        // two guests.
        JSONfunctions json = new JSONfunctions();
        String day = json.ExtractNextRequestUrl(json.getJsonHttpsWithNoDataSeparator(AppDataManager.getInstance().apiURL
                + "dk/en-US/book/table/area/2.json", "RestaurantBooking[pax]=2", "POST").jsonObject);
        // The "/day/" step URL is rewritten to its "/time/" form and stored where the booking step
        // reads it.
        AppDataManager.getInstance().urlStoreGetDayConditionsAPI.url = day.replace("/day/", "/time/");
        AppDataManager.getInstance().urlStoreGetDayConditionsAPI.method = "POST";
        // Eight days from today keeps the booking time in the future whenever the test runs.
        AppDataManager.getInstance().createNewBookingEntity.date_time = java.time.LocalDate.now().plusDays(8) + " 19:00";
        // This route makes LoginActivity continue to the booking after a successful log in.
        AppDataManager.getInstance().logInRoute = AppDataManager.LogInRoute.routeFromRestaurant;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextEmailLogIn, "anna@example.com");
        type(login, R.id.editTextPasswordLogIn, "secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(BookingConfirmationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The booking state must already point at the confirm request when the confirmation screen
        // opens.
        assertTrue(AppDataManager.getInstance().bookingSetupEntity.nextRequestUrl.contains("/book/table/confirm/"));
    }

    @Test
    public void forgottenPasswordIsSentAndTheEmailConfirmed() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.editTextForgotPasswordEmail, "anna@example.com");
        forgot.findViewById(R.id.reset_password_button).performClick();
        ForgotPasswordConfirmationActivity confirmation = next(forgot, ForgotPasswordConfirmationActivity.class);
        // The address is shown at the end of the text, after a line break and in brackets.
        assertTrue(((TextView) confirmation.findViewById(R.id.userForgotPasswordConfirmationEmail)).getText().toString()
                .endsWith("\n[anna@example.com]"));
    }

    @Test
    public void takenEmailAndUnknownEmailAreTurnedAway() {
        SignUpEmailActivity signUp = Robolectric.buildActivity(SignUpEmailActivity.class).setup().get();
        type(signUp, R.id.editTextSignUpEmail, "anna@example.com");
        signUp.findViewById(R.id.sign_up_button_next).performClick();
        // The answer to the email check comes back asynchronously as a toast, so the test waits
        // for it.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(signUp.getString(R.string.already_user_message), ShadowToast.getTextOfLatestToast());
        // No next step may be started for a taken address.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.editTextForgotPasswordEmail, "nobody@example.com");
        forgot.findViewById(R.id.reset_password_button).performClick();
        // An unknown email is reported in an alert, not a toast.
        waitUntil(() -> alertMessage().startsWith("Incorrect email address!"));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void emptyAndMismatchedFieldsAreRefusedWhereTheScreensCheckThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        type(main, R.id.editTextEmailLogIn, "anna@example.com");
        // Only the email is filled; the check is local, so one idle of the looper is enough for
        // the dialog, and no user is recorded.
        main.findViewById(R.id.email_sign_in_button).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(dialogMessage().startsWith(main.getString(R.string.enterEmail)));
        assertNull(UserDataManager.getInstance().userEmail);

        SignUpEmailActivity email = Robolectric.buildActivity(SignUpEmailActivity.class).setup().get();
        // Each sign-up step checks its own fields synchronously, so the alert can be read straight
        // after the click.
        email.findViewById(R.id.sign_up_button_next).performClick();
        assertEquals(email.getString(R.string.enterEmail), alertMessage());
        assertNull(shadowOf(email).getNextStartedActivity());

        SignUpPutUserInfoActivity info = Robolectric.buildActivity(SignUpPutUserInfoActivity.class).setup().get();
        type(info, R.id.editTextSignPutUserInfoFirstName, "Kai");
        type(info, R.id.editTextSignPutUserInfoLastName, "Tamm");
        // The phone is left empty while the names are filled.
        info.findViewById(R.id.sign_up_button_put_user_info_next).performClick();
        assertEquals(info.getString(R.string.enterPhone), alertMessage());
        assertNull(shadowOf(info).getNextStartedActivity());

        SignUpEnterPasswordActivity password = Robolectric.buildActivity(SignUpEnterPasswordActivity.class).setup().get();
        type(password, R.id.editTextSignPutEnterPassword, "one");
        type(password, R.id.editTextSignSignUpEnterPasswordConfirmation, "two");
        password.findViewById(R.id.sign_up_button_enter_password_register).performClick();
        // Different passwords are refused with mathPass first.
        assertEquals(password.getString(R.string.mathPass), alertMessage());
        type(password, R.id.editTextSignSignUpEnterPasswordConfirmation, "one");
        // With matching passwords but the terms box unchecked, the screen still refuses, with a
        // fixed English message.
        password.findViewById(R.id.sign_up_button_enter_password_register).performClick();
        assertEquals("Please agree to the conditions before continuing!", alertMessage());
        assertNull(shadowOf(password).getNextStartedActivity());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.reset_password_button).performClick();
        assertEquals(forgot.getString(R.string.enterEmail), alertMessage());
    }
}
