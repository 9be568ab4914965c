/*
 * Keeps a user's password, email, name, address, token and language as public strings in one
 * shared instance that getInstance creates on first call and then returns unchanged; every field
 * starts null.
 */
package com.gartavik.users.Singleton;

public class UserDataManager {

    public String userPassword;
    public String userEmail;
    public String firstName;
    public String lastName;
    public String company;
    public String phoneNr;
    public String address;
    public String zipCode;
    public String city;
    public String countryID;
    public String countryName;
    public String token;
    public String language;


    /**
     * Protected, so same-package or subclass code could still build other instances.
     */
    protected UserDataManager() {

    }

    private static UserDataManager instance;

    public static UserDataManager getInstance() {
        if (instance == null)
            instance = new UserDataManager();
        return instance;
    }
}
