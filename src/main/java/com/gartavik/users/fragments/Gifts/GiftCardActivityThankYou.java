/*
 * Shows a confirmation screen for the gift card held in the AppDataManager singleton. It fills
 * text views with the card's used/unused status, its hash, its purchase and expiry dates
 * reformatted for display, and its starting and remaining amounts with the currency name. The back
 * button returns to MainActivity. The entity must be set on the singleton before this activity
 * starts, because a null entity throws on the first field access in onCreate.
 */
package com.gartavik.users.fragments.Gifts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavik.users.Entities.GiftCardFragmentEntities.GiftCardInfoEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftCardActivityThankYou extends AppCompatActivity {
    TextView textViewGiftCardStatus;
    TextView textViewGiftCardID;
    TextView textViewGiftCardDateOfPurchase;
    TextView textViewGiftCardExpirationDate;
    TextView textViewGiftCardStartBalance;
    TextView textViewGiftCardAmountLeft;

    Button buttonBack;
    GiftCardInfoEntity giftCardInfoEntity;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String dateOfPurchase = "";
        String expirationDate = "";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_card_activity_thank_you);

        textViewGiftCardStatus = (TextView) findViewById(R.id.textViewGiftCardStatus);
        textViewGiftCardID = (TextView) findViewById(R.id.textViewGiftCardID);
        textViewGiftCardDateOfPurchase = (TextView) findViewById(R.id.textViewGiftCardDateOfPurchase);
        textViewGiftCardExpirationDate = (TextView) findViewById(R.id.textViewGiftCardExpirationDate);
        textViewGiftCardStartBalance = (TextView) findViewById(R.id.textViewGiftCardStartBalance);
        textViewGiftCardAmountLeft = (TextView) findViewById(R.id.textViewGiftCardAmountLeft);
        buttonBack = (Button) findViewById(R.id.buttonActivityGiftCardTankYouBack);

        // Reads the card straight from the shared singleton rather than from the Intent, so
        // whichever card was stored there last is the one shown.
        giftCardInfoEntity = AppDataManager.getInstance().giftCardInfoEntity;

        // The boolean maps to fixed English labels, not string resources, so this text is not
        // localized.
        if(giftCardInfoEntity.used){
            textViewGiftCardStatus.setText("USED");
        }else{
            textViewGiftCardStatus.setText("UNUSED");
        }
        textViewGiftCardID.setText(giftCardInfoEntity.hash);


        // The server timestamps must match the input pattern exactly. The output uses an unpadded
        // day, a period, and a month abbreviation taken from the device's default locale.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("d. MMM. yyyy");

        Date date = null;
        Date date1 = null;

        // If a date fails to parse, the stack trace is printed and its text stays the empty string
        // set at the top of onCreate, so the view shows a blank instead of crashing.
        try {
            date = inputDateFormat.parse(giftCardInfoEntity.created);
            if (date != null) {
                dateOfPurchase = outputDateFormat.format(date);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        try {
            date1 = inputDateFormat.parse(giftCardInfoEntity.expire);
            if (date1 != null) {
                expirationDate = outputDateFormat.format(date1);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        textViewGiftCardDateOfPurchase.setText(dateOfPurchase);
        textViewGiftCardExpirationDate.setText(expirationDate);
        // Amount and currency are joined with a single space, so a price of 50 with currency_name
        // "EUR" shows as "50 EUR".
        textViewGiftCardStartBalance.setText(giftCardInfoEntity.price + " " + giftCardInfoEntity.currency_name);
        textViewGiftCardAmountLeft.setText(giftCardInfoEntity.amountLeft + " " +giftCardInfoEntity.currency_name);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftCardActivityThankYou.this, MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and finishes every
                // activity above it, including this one, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Must follow startActivity so the slide animation applies to this transition.
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });


    }
}
