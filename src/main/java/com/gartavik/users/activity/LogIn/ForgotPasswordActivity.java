/*
 * Collects an email address, posts it to the lost-password endpoint on a background thread, and on
 * a 200 or 201 status hands off to the confirmation screen. A click on the reset button rejects an
 * empty field, builds a form-style parameter string and starts ResetPasswordTask. The task shows a
 * blocking spinner, makes the request off the main thread and, back on the main thread, either
 * stores the email in the shared AppDataManager singleton and opens
 * ForgotPasswordConfirmationActivity or shows an error dialog. The email must be stored before the
 * confirmation screen starts, because that screen reads it from the singleton.
 */
package com.gartavik.users.activity.LogIn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

public class ForgotPasswordActivity extends AppCompatActivity {
    TextView textViewTitle;
    TextView textViewMessage;
    TextView textViewEmail;
    EditText editTextEmail;
    Button resetPasswordButton;
    Button backButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        textViewTitle = findViewById(R.id.userForgotPassword);
        textViewMessage = findViewById(R.id.userForgotPasswordMessage);
        textViewEmail = findViewById(R.id.textViewForgotPasswordEmail);
        editTextEmail = findViewById(R.id.editTextForgotPasswordEmail);
        resetPasswordButton = findViewById(R.id.reset_password_button);
        backButton = findViewById(R.id.buttonForgotPasswordActivityBack);

        textViewTitle.setText(getResources().getString(R.string.forgot_password_button));
        textViewMessage.setText(getResources().getString(R.string.forgot_password_message));
        // The appended asterisk marks the email as a required field.
        textViewEmail.setText(getResources().getString(R.string.email_adress) + " *");
        resetPasswordButton.setText(getResources().getString(R.string.reset_password_button));
        backButton.setText(getResources().getString(R.string.button_back));

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the exact empty string is rejected, so input made only of spaces passes on
                // to the request.
                if (editTextEmail.getText().toString().equals("")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage(getResources().getString(R.string.enterEmail));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                } else {
                    String myParams = "User[email]=" + ForgotPasswordActivity.this.editTextEmail.getText().toString();
                    ForgotPasswordActivity.ResetPasswordTask resetPasswordTask = new ForgotPasswordActivity.ResetPasswordTask(myParams);
                    // A new task is created for each click because an AsyncTask instance can be
                    // executed only once.
                    resetPasswordTask.execute((Void) null);


                }


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }


    public class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {
        String myParams;
        ProgressDialog progress;
        RequestEntity requestEntity;

        ResetPasswordTask(String myParams) {
            // The spinner cannot be cancelled, which keeps the user from dismissing it while the
            // request is in flight.
            progress = new ProgressDialog(ForgotPasswordActivity.this, R.style.progressTheme);
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            requestEntity = new RequestEntity();
            this.myParams = myParams;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The URL is assembled from singleton settings as apiURL + appURLLanguage + "/" +
            // appLanguage + "/lostpasswords/send.json". The returned entity replaces the one made
            // in the constructor, and the method always returns true, so onPostExecute decides by
            // status rather than by the success flag.
            requestEntity = new JSONfunctions().getJsonHttps(AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage + "/lostpasswords/send.json", myParams, "POST");
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Dismissing a dialog whose activity has been destroyed can throw, so it is only
            // dismissed while the activity is alive.
            if (!isDestroyed())
                progress.dismiss();

            // Only statuses 200 and 201 count as success, and every other status takes the error
            // branch.
            if (requestEntity.status == 200 || requestEntity.status == 201) {

                // The field is read again at completion, so the stored value is whatever the field
                // holds at that moment.
                AppDataManager.getInstance().emailForgotPassword = editTextEmail.getText().toString();
                Intent NewActivity = new Intent(ForgotPasswordActivity.this, ForgotPasswordConfirmationActivity.class);
                startActivity(NewActivity);

            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
                alertDialog.setTitle("Information");
                alertDialog.setMessage("Incorrect email address!\nPlease check and try again! ");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // The same lifetime guard applies, so no error dialog appears if the activity was
                // destroyed during the request.
                if (!isDestroyed())
                    alertDialog.show();
            }

        }
    }
}
