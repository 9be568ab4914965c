/*
 * Lists the user's saved payment cards and lets them add a new one. Each onResume starts a
 * background task that fetches the card list, replaces paymentCardsEntity, and on a 200 or 201
 * status with a non-null card list installs a fresh adapter. The add-card button does something
 * only after a fetch has supplied a non-empty addCardUrl: it sets the payment type on the shared
 * AppDataManager and opens EmbededPaymentActivity with that URL. Returning from that screen runs
 * onResume again, which refreshes the list.
 */
package com.gartavik.users.fragments.Profile.MyCards;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.PaymentCardsEntities.CreditCardEntity;
import com.gartavik.users.Entities.PaymentCardsEntities.PaymentCardsEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.fragments.Profile.ProfileFragmentCardSelectCellAdaptor;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

public class MyPaymentCardsActivity extends AppCompatActivity {

    RecyclerView recyclerCardSelect;
    Button buttonAddNewCard, buttonBack;

    PaymentCardsEntity paymentCardsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_payment_cards);

        this.recyclerCardSelect = (RecyclerView) findViewById(R.id.selectMyPaymentCardsCardRecycler);
        this.recyclerCardSelect.setLayoutManager(new LinearLayoutManager(this));
        this.buttonAddNewCard = (Button) findViewById(R.id.buttonMyPaymentCardsAddNewCard);
        this.buttonBack = (Button) findViewById(R.id.buttonMyPaymentCardsBack);

        // An empty placeholder until the first fetch in onResume replaces it, so the add-card
        // handler has an object to read before any data arrives.
        this.paymentCardsEntity = new PaymentCardsEntity();

        this.buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPaymentCardsActivity.this.finish();
            }
        });

        this.buttonAddNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty URL makes the click do nothing, with no message to the user.
                if(paymentCardsEntity.addCardUrl!=null && !paymentCardsEntity.addCardUrl.equals("")) {
                    // The payment type goes on the app-wide singleton rather than in the intent;
                    // only the URL travels as an extra.
                    AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.addPaymentCard;

                    Intent intent = new Intent(
                            MyPaymentCardsActivity.this, EmbededPaymentActivity.class);
                    intent.putExtra("addCardUrl", paymentCardsEntity.addCardUrl);
                    MyPaymentCardsActivity.this.startActivity(intent);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume, including the first start and each return from the add-card
        // screen, so the list reflects any card just added.
        new GetCreditCardsListTask().execute((Void)null);
    }

    public class GetCreditCardsListTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            JSONfunctions http_functions = new JSONfunctions();
            // The address is apiURL, then appURLLanguage, a slash, appLanguage and
            // /user_cards/index.json, requested as a GET with an empty body.
            this.requestEntity = http_functions.getJsonHttps(
                    AppDataManager.getInstance().apiURL +
                            AppDataManager.getInstance().appURLLanguage + "/" +
                            AppDataManager.getInstance().appLanguage + "/user_cards/index.json",
                    "", "GET");

            // Replaces the activity's field from the background thread whatever the HTTP status,
            // so a failed request can also change addCardUrl.
            paymentCardsEntity = http_functions.ExtractPaymentCardsFromJson(this.requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A null request entity shows a long toast in the middle of the screen instead of the
            // list.
            if(this.requestEntity!=null) {

                // Any other status, or a missing card list, leaves the previous adapter and rows
                // in place without a message.
                if (((this.requestEntity.status == 200 || this.requestEntity.status == 201) && MyPaymentCardsActivity.this.paymentCardsEntity.creditCardEntityList!= null)) {

                    ProfileFragmentCardSelectCellAdaptor cell_adaptor =
                            new ProfileFragmentCardSelectCellAdaptor(MyPaymentCardsActivity.this,
                                    paymentCardsEntity.creditCardEntityList,
                                    new ProfileFragmentCardSelectCellAdaptor.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(CreditCardEntity item) {

                                            // Clicking any card starts a new fetch, and that fetch
                                            // installs a new adapter in place of this one.
                                            new GetCreditCardsListTask().execute((Void)null);
                                        }
                                    });

                    // A new adapter is built on each successful fetch instead of updating the old
                    // one.
                    recyclerCardSelect.setAdapter(cell_adaptor);


                }
            }else

            {
                Toast toast = Toast.makeText(MyPaymentCardsActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
