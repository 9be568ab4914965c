/*
 * Tests the splash screen on a first run and a later run, and the parsing of the server's country
 * list. On a first run, countries and languages are offered in spinners and Continue stores the
 * choice. Once location permission is granted, MainActivity is started. With a choice already
 * stored, the screen moves on by itself and hides Continue. The last test feeds
 * ExtractCountiesFromJson a fixed answer and checks which entries it keeps.
 */
package com.gartavik.users.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.gartavik.users.Entities.CountryEntity;
import com.gartavik.users.R;
import com.gartavik.users.StandInTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StandInTest {

    @Test
    public void firstRunOffersCountriesAndLanguagesAndContinueStoresThem() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Spinner countries = splash.findViewById(R.id.spinnerSplashSelectCountry);
        Spinner languages = splash.findViewById(R.id.spinnerSplashSelectLanguage);
        waitUntil(() -> countries.getAdapter() != null);

        assertEquals(View.VISIBLE, countries.getVisibility());
        assertEquals(3, countries.getAdapter().getCount());
        assertEquals("Denmark", countries.getAdapter().getItem(0));
        assertEquals("Estonia", countries.getAdapter().getItem(2));
        assertEquals(7, languages.getAdapter().getCount());

        // Position 1 gives country "no" and language "en-US"; the language position is stored as
        // well.
        countries.setSelection(1);
        languages.setSelection(1);
        shadowOf(splash.getMainLooper()).idle();
        ((Button) splash.findViewById(R.id.buttonSplashContinue)).performClick();

        SharedPreferences prefs = splash.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("no", prefs.getString("country_pref", null));
        assertEquals("en-US", prefs.getString("lang_pref", null));
        assertEquals(1, prefs.getInt("lang_position", -1));

        // The permission answer is passed in by hand, with request code 1 and the permission
        // granted, and only then is the next screen started.
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunWithStoredChoicesGoesStraightOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putInt("lang_position", 1).putInt("country_position", 0)
                .putString("lang_pref", "en-US").putString("country_pref", "dk").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // On this path Continue is kept invisible, since nothing needs to be chosen.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.buttonSplashContinue).getVisibility());
    }

    @Test
    public void countryAnswerKeepsCountriesWithoutPhoneAndStopsAtOneWithoutCode() throws Exception {
        // Denmark has an area and a phone, Norway has no phone, Estonia has no code, and the last
        // entry comes after Estonia.
        JSONObject answer = new JSONObject("{\"countries\":["
                + "{\"Area\":{\"id\":7},\"Country\":{\"id\":53,\"name\":\"Denmark\",\"code\":\"DK\",\"phone\":\"45\"}},"
                + "{\"Country\":{\"id\":160,\"name\":\"Norway\",\"code\":\"NO\"}},"
                + "{\"Country\":{\"id\":68,\"name\":\"Estonia\"}},"
                + "{\"Country\":{\"id\":1,\"name\":\"Never read\",\"code\":\"XX\"}}]}");

        List<CountryEntity> countries = new JSONfunctions().ExtractCountiesFromJson(answer);

        // Parsing stops at the first country without a code, so only Denmark and Norway are
        // returned.
        assertEquals(2, countries.size());
        // The Area id is stored on the country as country_area_id.
        assertEquals(7, countries.get(0).country_area_id);
        assertEquals("45", countries.get(0).phone);
        assertEquals("NO", countries.get(1).country_code);
        // A country without a phone is kept, with its phone left null.
        assertNull(countries.get(1).phone);
    }
}
