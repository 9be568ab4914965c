/*
 * Displays the reset-link confirmation text in black, followed by the email that
 * ForgotPasswordActivity stored in AppDataManager, shown in blue and in brackets on its own line.
 * It depends on that value being set before this screen starts. The close button returns to the
 * login screen and the back button returns to the previous screen.
 */
package com.gartavik.users.activity.LogIn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;

public class ForgotPasswordConfirmationActivity extends AppCompatActivity {
    TextView textViewEmail;
    TextView textViewMessage;
    Button closeWindowButton;
    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_confirmation);
        textViewEmail = findViewById(R.id.userForgotPasswordConfirmationEmail);
        textViewMessage = findViewById(R.id.textViewForgotPasswordConfirmationMessage);
        closeWindowButton = findViewById(R.id.close_window_button);
        backButton = (Button) findViewById(R.id.buttonForgotPasswordConfirmationActivityBack);

        Spannable wordToSpan = new SpannableString(getResources().getString(R.string.forgot_password_confirmation_reset_link));
        // The span covers the whole string and is exclusive at both ends, so text appended later
        // does not pick up the black color.
        wordToSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewEmail.setText(wordToSpan);
        Spannable wordToSpan1 = new SpannableString("\n[" + AppDataManager.getInstance().emailForgotPassword + "]");
        int textColor = getResources().getColor(R.color.calendar_blue);
        wordToSpan1.setSpan(new ForegroundColorSpan(textColor), 0, wordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps the earlier span, so the label and the address show in different colors
        // within one TextView.
        textViewEmail.append(wordToSpan1);

        textViewMessage.setText(getResources().getString(R.string.forgot_password_confirmation_message));
        closeWindowButton.setText(getResources().getString(R.string.close_window_button));
        backButton.setText(getResources().getString(R.string.button_back));

        closeWindowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newAct = new Intent(ForgotPasswordConfirmationActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes any activities above an existing LoginActivity in the task,
                // such as both forgot-password screens, and brings the login screen to the front.
                newAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newAct);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing returns to ForgotPasswordActivity if it is still on the back stack.
                finish();
            }
        });


    }
}
