/*
 * Callbacks a host activity implements so the login fragment can notify it.
 */
package com.gartavik.users.fragments.LogInFragment;

public interface InterfaceLogInFragmentSendDataToActivity {
    void logInWasClicked();
    void logOutWasClicked();
    void changeLanguageConfig();
}
