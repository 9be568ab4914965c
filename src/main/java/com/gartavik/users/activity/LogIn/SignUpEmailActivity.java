/*
 * Collects an email address as one sign-up step, asks the server whether it is already registered,
 * and moves on only if it is not. Clicking Next with a non-empty field starts
 * CheckEmailForRegisterTask, which builds the check URL from AppDataManager settings and runs a
 * GET off the main thread. Its onPostExecute then does one of three things: it warns that the user
 * exists, shows the server's message, or stores the email in the shared AppDataManager new-user
 * entity and opens SignUpPutUserInfoActivity.
 */
package com.gartavik.users.activity.LogIn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

public class SignUpEmailActivity extends AppCompatActivity {

    TextView textSignUpTitle;
    TextView textEmail;
    TextView textViewSignUpInfo;
    EditText editTextEmail;
    Button buttonNext;
    Button buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_email);

        textSignUpTitle = findViewById(R.id.userSignUpEmailStepNoTitle);
        textEmail = findViewById(R.id.textViewSignUpEmail);
        textViewSignUpInfo = findViewById(R.id.userSignUpEmailInformation);
        editTextEmail = findViewById(R.id.editTextSignUpEmail);
        buttonNext = findViewById(R.id.sign_up_button_next);
        buttonBack = findViewById(R.id.buttonSignUpEmailActivityBack);

        // Runs after every findViewById above, because setTranslations writes text into these
        // views and the fields would still be null before the lookups.
        this.setTranslations();


        //back button click event
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //next button click event
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so whitespace-only or malformed
                // addresses go to the server as they are. Each click creates a new task because an
                // AsyncTask instance can execute only once.
                if(!editTextEmail.getText().toString().equals("")) {
                    CheckEmailForRegisterTask taskCheckEmail = new CheckEmailForRegisterTask();
                    taskCheckEmail.execute((Void) null);
                }
                else {
                    showAlert(SignUpEmailActivity.this.getResources().getString(R.string.enterEmail));
                }
            }
        });
    }

    //region Show Alert Message
    public void showAlert(String message) {
        // Shows a dialog whose only OK button closes it; it reports local validation problems
        // before any request is made.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Information");
        dialog.setMessage(message);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    //endregion

    //region Format Text Color
    public void setTranslations()
    {
        String formatText = getResources().getString(R.string.sign_up_email_title);
        // Splits the title at its first colon: the part up to and including the colon is colored
        // blue, and the rest goes on a new line in black. For a text like "Step 1: Email", format1
        // is "Step 1:" and format2 is " Email". With no colon, indexOf gives -1, so format1 is
        // empty and the whole text becomes the black part.
        String format1 = formatText.substring(0, formatText.indexOf(":") + 1 );
        String format2 = formatText.substring(formatText.indexOf(":")+1);

        Spannable blueSpannable= new SpannableString(format1);
        int color = getResources().getColor(R.color.calendar_blue);
        blueSpannable.setSpan(new ForegroundColorSpan(color), 0, blueSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSignUpTitle.setText(blueSpannable);
        // The leading newline puts the second part on its own line, and append keeps the blue span
        // already set on the first part.
        Spannable normalSpannable= new SpannableString("\n" + format2);
        normalSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, normalSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSignUpTitle.append(normalSpannable);

        textEmail.setText(getResources().getString(R.string.email_adress));
        textViewSignUpInfo.setText(getResources().getString(R.string.sign_up_email_info));

        buttonNext.setText(getResources().getString(R.string.universal_next));

        buttonBack.setText(getResources().getString(R.string.button_back));
    }
    //endregion


    //region Class - Check Email Task
    class CheckEmailForRegisterTask extends AsyncTask<Void, Void, Boolean> {

        JSONfunctions myJson;
        RequestEntity requestEntity;
        /**
         * Captured once, when the task is constructed on the UI thread at click time, so the
         * background request never touches the view.
         */
        String email = editTextEmail.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            myJson = new JSONfunctions();
            String checkEmailURL =
                    AppDataManager.getInstance().apiURL +
                            AppDataManager.getInstance().appURLLanguage +
                            "/" + AppDataManager.getInstance().appLanguage +
                            "/users/check_email/" + Uri.encode(email) + ".json";
            requestEntity = myJson.getJsonHttps(checkEmailURL, "", "GET");
            // The result is always true and onPostExecute ignores it; the outcome is carried by
            // requestEntity instead, and null there is handled as a failed request.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity != null) {
                // Both 200 and 201 count as a successful check; any other status is handled as an
                // error whose text may come from the response body.
                if (requestEntity.status == 200 || requestEntity.status == 201) {
                    String emailExists = myJson.ExtractCheckEmailResponse(requestEntity.jsonObject);
                    // Only the exact string "true" means the address is taken; any other value
                    // lets sign-up continue to the next step.
                    if (!emailExists.equals("") && emailExists.equals("true")) {
                        Toast toast = Toast.makeText(SignUpEmailActivity.this,
                                getResources().getString(R.string.already_user_message), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Email is not registered yet: continue to the next sign up step
                        AppDataManager.getInstance().createNewUserEntity.email = editTextEmail.getText().toString();

                        // The email has just been stored in the shared AppDataManager entity,
                        // where later steps read it. It is re-read from the field, so it holds
                        // whatever the box contains when the response arrives.
                        Intent myIntent = new Intent(SignUpEmailActivity.this, SignUpPutUserInfoActivity.class);
                        SignUpEmailActivity.this.startActivity(myIntent);
                    }
                } else {
                    // When the server gives no usable message, the same fallback toast as for a
                    // null response is shown.
                    String msgResponse = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                    if (msgResponse != null && !msgResponse.isEmpty()) {
                        Toast toast = Toast.makeText(SignUpEmailActivity.this,
                                msgResponse, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        //Unhandled http error
                        Toast toast = Toast.makeText(SignUpEmailActivity.this,
                                "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } else {
                //Unhandled http error
                Toast toast = Toast.makeText(SignUpEmailActivity.this,
                        "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }
    //endregion

}
