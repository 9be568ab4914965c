/*
 * Holds the sign-up data for a new user and turns it into an OkHttp multipart form builder.
 * clearEntity resets the strings to empty and country_id to -1. CreateParams then adds a User[...]
 * part for each string field that is non-null and non-empty, and for country_id only when it is
 * not -1. A freshly cleared entity therefore yields a builder with no parts.
 */
package com.gartavik.users.Entities;

import okhttp3.MultipartBody;

public class CreateNewUserEntity {
    public String email;
    public String first_name;
    public String last_name;
    public String phonePrefix;
    public String phone;
    public String zip_code;
    public String password_field;
    public String confirm_password;
    public String company;
    public String city;
    public String address;
    public String terms;
    public String newsletter;
    /**
     * -1 marks an unset country; CreateParams sends no country part then.
     */
    public int country_id;
    public String language_id;
    public String from;

    public void clearEntity() {
        email = "";
        first_name = "";
        last_name = "";
        phonePrefix = "";
        phone = "";
        zip_code = "";
        password_field = "";
        confirm_password = "";
        company = "";
        address = "";
        city = "";
        terms = "";
        // -1 rather than 0, matching the unset check in CreateParams.
        country_id = -1;
        language_id = "";
        newsletter = "";
        from = "";
    }

    /**
     * phonePrefix, company, city, address, language_id and from are never added to the body.
     */
    public MultipartBody.Builder CreateParams(CreateNewUserEntity newUserEntity) {
        // FORM type sends the parts as multipart/form-data.
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Each optional field follows the same rule: a null or empty string adds no part, so the
        // server never receives blank values for these keys.
        if (newUserEntity.first_name != null && !newUserEntity.first_name.equals("")) {
            requestBody.addFormDataPart("User["+"first_name"+"]", newUserEntity.first_name);
        }
        if (newUserEntity.last_name != null && !newUserEntity.last_name.equals("")) {
            requestBody.addFormDataPart("User["+"last_name"+"]", newUserEntity.last_name);
        }
        if (newUserEntity.password_field != null && !newUserEntity.password_field.equals("")) {
            requestBody.addFormDataPart("User["+"password_field"+"]", newUserEntity.password_field);
        }
        if (newUserEntity.confirm_password != null && !newUserEntity.confirm_password.equals("")) {
            requestBody.addFormDataPart("User["+"confirm_password"+"]", newUserEntity.confirm_password);
        }
        if (newUserEntity.terms != null && !newUserEntity.terms.equals("")) {
            // terms is sent under the name agreement, not terms.
            requestBody.addFormDataPart("User["+"agreement"+"]", newUserEntity.terms);
        }
        if (newUserEntity.email != null && !newUserEntity.email.equals("")) {
            requestBody.addFormDataPart("User["+"email"+"]", newUserEntity.email);
        }
        if (newUserEntity.zip_code != null && !newUserEntity.zip_code.equals("")) {
            // zip_code goes out under the key zipcode.
            requestBody.addFormDataPart("User["+"zipcode"+"]", newUserEntity.zip_code);
        }
        if (newUserEntity.phone != null && !newUserEntity.phone.equals("")) {
            requestBody.addFormDataPart("User["+"phone"+"]", newUserEntity.phone);
        }
        if (newUserEntity.country_id != -1) {
            requestBody.addFormDataPart("User["+"country_id"+"]", String.valueOf(newUserEntity.country_id));
        }
        if (newUserEntity.newsletter != null && !newUserEntity.newsletter.equals("")) {
            requestBody.addFormDataPart("User["+"newsletter"+"]", newUserEntity.newsletter);
        }

        // Returned unbuilt, so callers can add more parts before calling build.
        return requestBody;
    }
}
