/*
 * Screen with two tabs, tickets and gift cards, switched by a ViewFlipper that holds one
 * RecyclerView per tab. onCreate binds each RecyclerView to an adaptor over a list owned by this
 * activity, marks the tickets tab selected and loads tickets. Tapping a tab recolors both buttons,
 * flips to that tab's layout and starts a fresh fetch, so data reloads every time a tab is chosen.
 * Each task fetches JSON off the UI thread. On status 200 or 201 it replaces its list's contents
 * in place, notifies the adaptor and shows or hides that tab's empty-state label. MyTickets and
 * MyGiftCards are plain string holders filled by the JSON parser.
 */
package com.gartavik.users.fragments.Profile.MyTicketsAndGiftCards;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.activity.JSONfunctions;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsAndGiftCardsActivity extends AppCompatActivity {

    Button buttonMyTickets, buttonMyGiftCards, buttonBack;
    TextView textViewMyTicketsNoTickets, textViewMyGiftCardsNoGiftCards;
    RecyclerView recyclerViewTickets, recyclerViewGiftCards;

    /**
     * Owned here and read by the adaptor; tasks refill it in place so the adaptor's reference
     * stays valid.
     */
    List<MyTickets> myTicketsList;
    MyTicketsCellAdaptor myTicketsCellAdaptor;

    List<MyGiftCards> myGiftCardsList;
    MyGiftCardsCellAdaptor myGiftCardsCellAdaptor;

    /**
     * Holds myTicketsLayout and myGiftCardsLayout as children; tab buttons pick which one is
     * displayed.
     */
    ViewFlipper viewFlipperMyTicketsAndGiftCardActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets_and_gift_cards);

        buttonMyTickets = (Button) findViewById(R.id.buttonMyTickets);
        buttonMyGiftCards = (Button) findViewById(R.id.buttonMyGiftCards);
        viewFlipperMyTicketsAndGiftCardActivity = (ViewFlipper) findViewById(R.id.viewFlipperMyTicketsAndGiftCardActivity);
        buttonBack = (Button) findViewById(R.id.buttonMyTicketsAndGiftCardActivityBack);
        recyclerViewTickets = (RecyclerView) findViewById(R.id.recyclerViewMyTickets);
        recyclerViewGiftCards = (RecyclerView) findViewById(R.id.recyclerViewMyGiftCards);
        recyclerViewTickets.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGiftCards.setLayoutManager(new LinearLayoutManager(this));

        textViewMyTicketsNoTickets = (TextView) findViewById(R.id.textViewMyTicketsNoTickets);
        textViewMyGiftCardsNoGiftCards = (TextView) findViewById(R.id.textViewMyGiftCardsNoGiftCards);

        buttonMyTickets.setText(getResources().getString(R.string.my_profile_fragment_see_your_tickets));
        buttonMyGiftCards.setText(getResources().getString(R.string.my_profile_fragment_see_your_giftcards));

        // Both empty-state labels start hidden, so neither shows before its first fetch completes.
        textViewMyTicketsNoTickets.setVisibility(View.GONE);
        textViewMyGiftCardsNoGiftCards.setVisibility(View.GONE);

        // Gray marks the selected tab and white the other; tickets start selected, matching the
        // initial fetch.
        buttonMyTickets.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));

        buttonMyGiftCards.setBackground(getResources().getDrawable(R.drawable.btn_background_white));

        myTicketsList = new ArrayList<MyTickets>();
        myTicketsCellAdaptor = new MyTicketsCellAdaptor(this, myTicketsList);
        recyclerViewTickets.setAdapter(myTicketsCellAdaptor);

        myGiftCardsList = new ArrayList<MyGiftCards>();
        myGiftCardsCellAdaptor = new MyGiftCardsCellAdaptor(this, myGiftCardsList);
        recyclerViewGiftCards.setAdapter(myGiftCardsCellAdaptor);

        buttonMyTickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                buttonMyTickets.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));

                buttonMyGiftCards.setBackground(getResources().getDrawable(R.drawable.btn_background_white));

                // The index comes from the child view itself rather than a fixed number, so
                // reordering the flipper's children in the layout keeps each button on its own
                // tab.
                int i = viewFlipperMyTicketsAndGiftCardActivity.indexOfChild(findViewById(R.id.myTicketsLayout));
                viewFlipperMyTicketsAndGiftCardActivity.setDisplayedChild( i );

                // Each tap refetches tickets even if they were already loaded.
                new RetrieveMyTicketsTask().execute((Void) null);
            }
        });

        buttonMyGiftCards.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                buttonMyTickets.setBackground(getResources().getDrawable(R.drawable.btn_background_white));

                buttonMyGiftCards.setBackground(getResources().getDrawable(R.drawable.btn_background_gray));

                int i = viewFlipperMyTicketsAndGiftCardActivity.indexOfChild(findViewById(R.id.myGiftCardsLayout));
                viewFlipperMyTicketsAndGiftCardActivity.setDisplayedChild( i );

                // Gift cards are first fetched here; onCreate never loads them.
                new RetrieveMyGiftCardsTask().execute((Void) null);
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


        // Only the tickets tab is loaded at start.
        new RetrieveMyTicketsTask().execute((Void) null);
    }

    //region RetrieveMyTickets

    class RetrieveMyTicketsTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        /**
         * Starts empty and is replaced by the parser's result in doInBackground.
         */
        List<MyTickets> localTicketsList = new ArrayList<MyTickets>();

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONProcessor = new JSONfunctions();

            // URL shape: apiURL, then appURLLanguage, then "/", appLanguage and
            // "/orders/my_tickets.json".
            String url = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage +
                    "/" + AppDataManager.getInstance().appLanguage + "/orders/my_tickets.json";
            requestEntity  = JSONProcessor.getJsonHttps(url, "", "GET");

            localTicketsList = JSONProcessor.ExtractMyTicketsFromJson(requestEntity.jsonObject);

            // Always true; onPostExecute decides by requestEntity and its status instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity != null) {

                // Any other status leaves the list and label unchanged, with no message.
                if ((requestEntity.status == 200) || (requestEntity.status == 201)) {

                    myTicketsList.clear();
                    myTicketsList.addAll(localTicketsList);
                    // A non-empty result hides the label, an empty one shows it, and both branches
                    // notify so old rows disappear after an empty reload.
                    if (myTicketsList.size() > 0) {
                        textViewMyTicketsNoTickets.setVisibility(View.GONE);
                        myTicketsCellAdaptor.notifyDataSetChanged();
                    } else {

                        textViewMyTicketsNoTickets.setVisibility(View.VISIBLE);
                        myTicketsCellAdaptor.notifyDataSetChanged();
                    }

                }
            } else {

                // A null requestEntity gives a centered long toast with fixed English text.
                Toast toast = Toast.makeText(MyTicketsAndGiftCardsActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    //endregion

    //region RetrieveMyGiftCards

    class RetrieveMyGiftCardsTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        /**
         * Unlike the tickets list this starts null and holds only what ExtractMyGiftCardsFromJson
         * returns.
         */
        List<MyGiftCards> localGiftCardsList;

        @Override
        protected Boolean doInBackground(Void... params) {
            JSONfunctions JSONProcessor = new JSONfunctions();

            // URL shape matches the tickets fetch, ending in "/giftcard_groups/my_giftcards.json".
            String url = AppDataManager.getInstance().apiURL +
                    AppDataManager.getInstance().appURLLanguage +
                    "/" + AppDataManager.getInstance().appLanguage + "/giftcard_groups/my_giftcards.json";
            requestEntity  = JSONProcessor.getJsonHttps(url, "", "GET");

            localGiftCardsList = JSONProcessor.ExtractMyGiftCardsFromJson(requestEntity.jsonObject);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (requestEntity != null) {

                // Same rule as tickets: only 200 or 201 refill the list and toggle the empty-state
                // label.
                if ((requestEntity.status == 200) || (requestEntity.status == 201)) {

                    myGiftCardsList.clear();
                    myGiftCardsList.addAll(localGiftCardsList);
                    if (myGiftCardsList.size() > 0) {
                        textViewMyGiftCardsNoGiftCards.setVisibility(View.GONE);
                        myGiftCardsCellAdaptor.notifyDataSetChanged();
                    } else {
                        textViewMyGiftCardsNoGiftCards.setVisibility(View.VISIBLE);
                        myGiftCardsCellAdaptor.notifyDataSetChanged();
                    }
                }
            } else {

                Toast toast = Toast.makeText(MyTicketsAndGiftCardsActivity.this, "Invalid request entity (NULL)", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    //endregion

    public static class MyTickets{

        /**
         * One ticket row as parsed from JSON, with every value kept as a string, including
         * total_price.
         */
        public String order_id;
        public String eventTitle;
        public String item_date;
        public String currency;
        public String total_price;
    }

    public static class MyGiftCards{
        /**
         * The id goes into the PDF download path and created through the Utils date conversion.
         * Price and amount_used must parse as decimals for MyGiftCardsCellAdaptor to compute the
         * remaining value, or the row shows "Error".
         */
        public String id;
        public String hash;
        public String price;
        public String currency;
        public String amount_used;
        public String created;
    }
}
