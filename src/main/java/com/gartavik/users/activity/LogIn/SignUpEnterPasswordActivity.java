/*
 * Final sign-up step: collects and confirms a password and the terms and newsletter choices, then
 * posts the accumulated new-user data to the register endpoint. The Register click validates
 * fields in a fixed order and writes each accepted value into the shared AppDataManager
 * createNewUserEntity. On success it builds a multipart body from that entity and hands it to
 * SignUpTask. The task performs the POST off the main thread and, on status 200 or 201, returns to
 * LoginActivity; otherwise it shows the server's message. This screen sets only its own fields, so
 * values such as the email stored by SignUpEmailActivity must already be in the entity.
 */
package com.gartavik.users.activity.LogIn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.CreateNewUserEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import okhttp3.MultipartBody;

public class SignUpEnterPasswordActivity extends AppCompatActivity {

    TextView textSignUpTitle;
    TextView textPassword;
    TextView textViewSignUpInfo;
    TextView textConfirmPassword;
    EditText editTextPassword;
    EditText editTextConfirmPassword;
    CheckBox checkboxRegisterTerms;
    CheckBox checkboxNewsLetter;
    Button buttonRegister;
    Button buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_enter_password);

        textSignUpTitle = findViewById(R.id.userSignUpEnterPasswordStepNoTitle);
        textPassword = findViewById(R.id.textViewSignUpEnterPassword);
        textViewSignUpInfo = findViewById(R.id.userSignUpEnterPasswordInformation);
        textConfirmPassword = findViewById(R.id.textViewSignUpEnterPasswordConfirmation);
        editTextPassword = findViewById(R.id.editTextSignPutEnterPassword);
        editTextConfirmPassword = findViewById(R.id.editTextSignSignUpEnterPasswordConfirmation);
        checkboxRegisterTerms = findViewById(R.id.checkboxSignUpRegisterTerms);
        checkboxNewsLetter = findViewById(R.id.checkboxSignUpNewsLetter);
        buttonRegister = findViewById(R.id.sign_up_button_enter_password_register);
        buttonBack = findViewById(R.id.buttonSignUpEnterPasswordActivityBack);

        // Must follow the lookups above, since it sets text on these views.
        this.setTranslations();

        //register button click event
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check shows one alert and returns, so the user sees only the first
                // problem. The password is written to the shared entity as soon as it is
                // non-empty, before the confirmation is checked, so a later failed check still
                // leaves it stored.
                if(editTextPassword.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.enterPassword));
                    return;
                } else {
                    AppDataManager.getInstance().createNewUserEntity.password_field = editTextPassword.getText().toString();
                }

                // confirm_password is stored only when it is non-empty and equals the password
                // character for character.
                if(editTextConfirmPassword.getText().toString().equals("")) {
                    showAlert(getResources().getString(R.string.confirmPass));
                    return;
                }
                else if
                 (!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString()))
                {
                   showAlert(getResources().getString(R.string.mathPass));
                   return;
                } else {
                    AppDataManager.getInstance().createNewUserEntity.confirm_password = editTextConfirmPassword.getText().toString();
                }

                // The newsletter choice is sent as the string "1" or "0", and from is set to "17"
                // on every click that passes the password checks.
                if(checkboxNewsLetter.isChecked()) {
                    AppDataManager.getInstance().createNewUserEntity.newsletter = "1";
                } else {
                    AppDataManager.getInstance().createNewUserEntity.newsletter = "0";
                }
                AppDataManager.getInstance().createNewUserEntity.from = "17";

                // All earlier values are already in the entity here, so unchecking the terms
                // blocks only the request. terms is set to "1" just before sending and is never
                // reset to "0" on this screen.
                if(!checkboxRegisterTerms.isChecked()) {
                    showAlert("Please agree to the conditions before continuing!");
                } else {
                    AppDataManager.getInstance().createNewUserEntity.terms = "1";

                    CreateNewUserEntity createNewUserEntity = AppDataManager.getInstance().createNewUserEntity;

                    // CreateParams reads the entity passed to it, here the shared one, to build
                    // the multipart request body. A new SignUpTask is created per click because an
                    // AsyncTask runs only once.
                    MultipartBody.Builder myParams = createNewUserEntity.CreateParams(createNewUserEntity);

                    SignUpTask signUpTask = new SignUpTask(myParams);
                    signUpTask.execute((Void) null);
                }
            }
        });

        //back button click event
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //region Show Alert Message
    public void showAlert(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Information");
        dialog.setMessage(message);
        // A single neutral OK button dismisses the dialog; the alert reports validation problems
        // found before any request is sent.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //endregion

    public void setTranslations()
    {
        String formatText = getResources().getString(R.string.sign_up_enter_password_title);
        // Same title split as on the email screen: the text up to and including the first colon is
        // blue, and the rest follows on a new line in black. With no colon the blue part is empty.
        String format1 = formatText.substring(0, formatText.indexOf(":") + 1 );
        String format2 = formatText.substring(formatText.indexOf(":")+1);

        Spannable blueSpannable= new SpannableString(format1);
        int color = getResources().getColor(R.color.calendar_blue);
        blueSpannable.setSpan(new ForegroundColorSpan(color), 0, blueSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSignUpTitle.setText(blueSpannable);
        Spannable normalSpannable= new SpannableString("\n" + format2);
        normalSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, normalSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSignUpTitle.append(normalSpannable);


        textViewSignUpInfo.setText(getResources().getString(R.string.sign_up_enter_password_info));
        textPassword.setText(getResources().getString(R.string.password_textfield));
        textConfirmPassword.setText(getResources().getString(R.string.confirm_password_textfield));
        buttonRegister.setText(getResources().getString(R.string.sign_up_enter_password_title));
        buttonBack.setText(getResources().getString(R.string.button_back));
        checkboxRegisterTerms.setText(getResources().getString(R.string.accept_conditions));
        checkboxNewsLetter.setText(getResources().getString(R.string.newsletter_text));
    }

    //region Class - SignUp Task
    public class SignUpTask extends AsyncTask<Void, Void, Boolean> {
        JSONfunctions myJson;
        RequestEntity requestEntity;
        MultipartBody.Builder myParams;
        /**
         * Receives the request body already built on the UI thread, so doInBackground only sends
         * it and does not read the shared entity.
         */
        SignUpTask(MultipartBody.Builder params) {
            myParams = params;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            myJson = new JSONfunctions();
            // The endpoint is composed from AppDataManager settings the same way as the email
            // check, ending in /users/register.json.
            String registerURL =
                    AppDataManager.getInstance().apiURL +
                            AppDataManager.getInstance().appURLLanguage +
                            "/" + AppDataManager.getInstance().appLanguage + "/users/register.json";

            requestEntity = myJson.getJsonHttps(registerURL, myParams,"POST");
            // Always true, and onPostExecute ignores it; the outcome is decided from
            // requestEntity, which is checked for null first.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A null entity is reported and handling stops here, so the status and body below are
            // read only from a real response.
            if (requestEntity == null) {
                //Unhandled http error
                Toast toast = Toast.makeText(SignUpEnterPasswordActivity.this,
                        "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Either 200 or 201 counts as a completed registration.
            if(requestEntity.status == 200 || requestEntity.status == 201){
                Intent myIntent = new Intent(SignUpEnterPasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes the activities above an existing LoginActivity in the task,
                // such as the sign-up screens, and returns to that place in the back stack instead
                // of stacking a new login screen on top.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SignUpEnterPasswordActivity.this.startActivity(myIntent);
            } else {
                // For any other status, the server's message from the response body is shown as it
                // is; unlike the email screen, there is no fallback text here.
                String msgResponse = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                Toast toast = Toast.makeText(SignUpEnterPasswordActivity.this,
                        msgResponse, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
    //endregion
}
