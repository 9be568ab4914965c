/*
 * Gives profile tests a signed-in session without going through the screens. newUser registers an
 * account with a random email and then calls logIn. logIn sets the language fields that the
 * "dk/en-US/" paths match, fetches a token and stores it with the credentials in UserDataManager,
 * and then loads the profile into AppDataManager. Later requests and screens read these
 * singletons, so logIn must run before any screen that needs a user.
 */
package com.gartavik.users.fragments.Profile;

import static org.junit.Assert.assertEquals;

import com.gartavik.users.Entities.CreateNewUserEntity;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.UserDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.UUID;

/** Signs a user up and in with the requests the sign-up and login screens send, for tests that start behind the login. */
final class SignedIn {

    /**
     * One shared password lets a test log the same account in again, as the profile deletion test
     * does.
     */
    static final String PASSWORD = "pw-12345";

    private static String url(String path) {
        // The path segment is fixed and matches the language fields that logIn sets.
        return AppDataManager.getInstance().apiURL + "dk/en-US/" + path;
    }

    /** A new user of Denmark, logged in; returns the email. */
    static String newUser(String firstName, String lastName) {
        CreateNewUserEntity user = new CreateNewUserEntity();
        user.clearEntity();
        // A random UUID makes each email unique, so repeated calls never register an existing
        // address.
        user.email = "p-" + UUID.randomUUID() + "@example.com";
        user.first_name = firstName;
        user.last_name = lastName;
        user.phone = "20304050";
        user.country_id = 53;
        user.password_field = user.confirm_password = PASSWORD;
        user.terms = "1";
        // Asserting status 200 stops the test at registration instead of at a later, less clear
        // login failure.
        assertEquals(200, new JSONfunctions().getJsonHttps(url("users/register.json"), user.CreateParams(user), "POST").status);
        logIn(user.email, PASSWORD);
        return user.email;
    }

    static void logIn(String email, String password) {
        AppDataManager app = AppDataManager.getInstance();
        app.appURLLanguage = "dk";
        app.appLanguage = "en-US";
        UserDataManager user = UserDataManager.getInstance();
        user.token = null;
        JSONfunctions json = new JSONfunctions();
        user.token = json.ExtractLoginTokenFromJson(json.getJsonHttpsWithNoDataSeparator(url("users/login.json"),
                "User[email]=" + email + "&User[password]=" + password, "POST").jsonObject);
        user.userEmail = email;
        user.userPassword = password;
        // The profile is requested after the token has been stored, so it is the profile of the
        // user just logged in.
        app.myProfileEntity = json.ExtractMyProfileEntityFromJson(json.getJsonHttps(url("users/view.json"), "", "POST").jsonObject);
    }
}
