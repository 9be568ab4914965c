/*
 * Tests the settings screen: its log-in button when the user is logged out, and a change of
 * language and country. The second test goes from the splash screen into the tabs and on to
 * settings, so the whole chain of screens runs. It checks that the new choice is written to
 * "MyPrefs" and the singletons, and that the tabs show their new labels after a pause and resume.
 * After each test the locale and language fields are put back to English and "dk".
 */
package com.gartavik.users.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.StandInTest;
import com.gartavik.users.activity.LogIn.LoginActivity;
import com.gartavik.users.activity.MainActivity;
import com.gartavik.users.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends StandInTest {

    /**
     * JUnit makes a new instance for each test, so this holds the default locale from just before
     * that test runs.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void english() {
        // The language change can move the default locale, which would leak into later tests.
        Locale.setDefault(before);
        AppDataManager.getInstance().appLanguage = "en-US";
        AppDataManager.getInstance().appURLLanguage = "dk";
        UserDataManager.getInstance().language = "en-US";
    }

    @Test
    public void logInButtonOfALoggedOutUserOpensTheLogInScreen() {
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        // The extra is passed as the string "false", not a boolean.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("disableLogInButton", "false")).setup().get();
        // The same button serves both log out and log in; logged out, it must read as log in.
        Button logIn = settings.findViewById(R.id.buttonSettingsFragmentLogOut);
        assertEquals(settings.getString(R.string.login), logIn.getText().toString());
        logIn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingLanguageAndCountryRelabelsTheTabsAndKeepsTheChoice() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Stored choices make the splash screen skip its pickers and go straight on to the tabs.
        prefs.edit().putInt("lang_position", 1).putInt("country_position", 0)
                .putString("lang_pref", "en-US").putString("country_pref", "dk").commit();
        UserDataManager.getInstance().token = null;
        UserDataManager.getInstance().userEmail = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The tabs are built from the intent the splash screen started, so they get whatever
        // extras it passed.
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = tabs.get();
        // At first the tab labels are in English.
        assertEquals("Events", main.deals.getText().toString());
        main.myprofile.performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.imageButtonLogInSettings).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        ((Spinner) settings.findViewById(R.id.spinnerSettingsFragmentLanguage)).setSelection(0);
        shadowOf(settings.getMainLooper()).idle();
        assertEquals("Sprog", ((TextView) settings.findViewById(R.id.textViewSettingsFragmentLaguage)).getText().toString());
        ((Spinner) settings.findViewById(R.id.spinnerSettingsFragmentCountry)).setSelection(1);
        shadowOf(settings.getMainLooper()).idle();
        assertEquals("da-DK", prefs.getString("lang_pref", null));
        assertEquals("no", prefs.getString("country_pref", null));
        assertEquals("da-DK", AppDataManager.getInstance().appLanguage);
        assertEquals("no", AppDataManager.getInstance().appURLLanguage);
        ((Button) settings.findViewById(R.id.buttonSettingsActivityBack)).performClick();
        assertTrue(settings.isFinishing());

        // The labels are not redrawn while the tabs are in the background; pausing and resuming is
        // what makes them show the new language.
        tabs.pause().resume();
        assertEquals("Restauranter", main.restaurants.getText().toString());
        assertEquals("Arrangementer", main.deals.getText().toString());
        assertEquals("Gavekort", main.giftcard.getText().toString());
        assertEquals("Favoritter", main.favoriteRestaurant.getText().toString());
        assertEquals("Profil", main.myprofile.getText().toString());
    }
}
