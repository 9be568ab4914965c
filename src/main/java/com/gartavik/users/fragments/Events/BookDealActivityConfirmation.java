/*
 * Builds the confirmation screen for an event booking and submits the order. onResume reads the
 * order info and summary from the AppDataManager singleton, lists ticket lines and optional
 * extras, and computes the displayed totals; it rebuilds all of this and reattaches every listener
 * on each resume. Three AsyncTask inner classes do the network work: CheckGiftCardTask fetches a
 * gift card's balance and preselects a deduction, GetPricesAndFeesTask reprices when an extras
 * spinner changes, and OrderSummaryTask posts the full order and then opens
 * EmbededPaymentActivity. They share activity state: totalBookingEventPrice,
 * giftCardAmountToBePayed, and the spinner and price views stored inside each
 * nonPaxShopCategoryItemsList entry. onResume must therefore run before any task is created.
 */
package com.gartavik.users.fragments.Events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartavik.users.Entities.DealsFragmentEntities.EventOrderSummaryEntity;
import com.gartavik.users.Entities.DealsFragmentEntities.FragmentDealsBuyWithGiftCardEntity;
import com.gartavik.users.Entities.OrderEntities.OrderPriceAndFeesEntity;
import com.gartavik.users.Entities.RequestEntity;
import com.gartavik.users.R;
import com.gartavik.users.Singleton.AppDataManager;
import com.gartavik.users.Singleton.BookingEventsTicketsInformation;
import com.gartavik.users.UtilEntities.Utils;
import com.gartavik.users.activity.JSONfunctions;
import com.gartavik.users.fragments.Restaurants.EmbededPaymentActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

public class BookDealActivityConfirmation extends AppCompatActivity {


    TextView textViewRestaurantName;
    TextView textViewListItemBookDealPreviewEventTitle;
    TextView textViewListItemBookDealPreviewEventCompleteOrderRestaurantArea;
    TextView textViewListItemBookDealPreviewEventCompleteOrderDate;
    TextView textViewListItemBookDealPreviewEventTotalBookPriceTitle;
    TextView textViewListItemBookDealPreviewEventTotalBookPrice;

    LinearLayout linearLayoutBookDealConfirmationBookingsList;

    /**
     * Read from AppDataManager on each resume; OrderSummaryTask replaces it with the parsed server
     * response, and that object is then written back to the singleton.
     */
    EventOrderSummaryEntity eventOrderSummaryEntity;

    /**
     * Source of the ticket lines, base total, pax count, fee, currency and restaurant ids used for
     * display and for every request body.
     */
    BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo;
    /**
     * Captured once in onCreate. A later reassignment of the singleton's field is not seen here.
     * Only element 0's date is read, so the list must hold at least one entry when onResume runs.
     */
    List<BookingEventsTicketsInformation> bookingEventsTicketsInformationList;

    Button buttonBack;
    Button bookTickets;

    CheckBox checkDBConditions;
    CheckBox checkNewsLetter;

    EditText editNote;

    // Gift Cards
    TextView textViewUseGiftCard;
    ConstraintLayout constraintLayoutGiftCardCheck;
    ConstraintLayout constraintLayoutGiftCardSumSelector;
    TextView textViewActivityBookDealConfirmationGCAmount;
    Button buttonMinus;
    Button buttonPlus;
    TextView textViewAmountSelector;
    Button buttonApplyGC;
    TextView textViewGCAmountToBePayed;
    EditText editTextGCCode;
    Button buttonCancelGC;

    /**
     * Holds the last gift card check result. It is recreated empty on each resume and replaced by
     * CheckGiftCardTask. Its amountLeft caps the plus button.
     */
    FragmentDealsBuyWithGiftCardEntity fragmentDealsBuyWithGiftCardEntity;

    /**
     * Binds view references once. Content is filled in onResume so that data changed by other
     * screens shows up when the user returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up ids inside this layout.
        setContentView(R.layout.activity_book_deal_confirmation);

        textViewRestaurantName = findViewById(R.id.textViewListItemBookDealPreviewEventRestaurantTitle);
        bookTickets = findViewById(R.id.button_activity_book_deal_confirmation);

        linearLayoutBookDealConfirmationBookingsList = findViewById(R.id.linearlayoutBookDealConfirmationBookingsList);
        textViewListItemBookDealPreviewEventTitle = findViewById(R.id.textViewListItemBookDealPreviewEventTitle);
        textViewListItemBookDealPreviewEventCompleteOrderRestaurantArea = findViewById(R.id.textViewListItemBookDealPreviewEventCompleteOrderRestaurantArea);
        textViewListItemBookDealPreviewEventCompleteOrderDate = findViewById(R.id.textViewListItemBookDealPreviewEventCompleteOrderDate);
        textViewListItemBookDealPreviewEventTotalBookPriceTitle = findViewById(R.id.textViewListItemBookDealPreviewEventTotalBookPriceTitle);
        textViewListItemBookDealPreviewEventTotalBookPrice = findViewById(R.id.textViewListItemBookDealPreviewEventTotalBookPrice);

        buttonBack = findViewById(R.id.buttonActivityBookDealConfirmationBack);

        checkDBConditions = findViewById(R.id.checkBox_activity_book_deal_confirmation_accept_trading_conditions);
        checkNewsLetter = findViewById(R.id.checkBox_activity_book_deal_confirmation_accept_newsletter);
        editNote = findViewById(R.id.editTextActivityBookDealConfirmationCommentOnBooking);


        // GiftCards
        textViewUseGiftCard = findViewById(R.id.textViewBookDealConfirmationUseGiftCardTitle);
        constraintLayoutGiftCardCheck = findViewById(R.id.constraintLayoutGiftCardCheck);
        constraintLayoutGiftCardSumSelector = findViewById(R.id.constraintLayoutGiftCardSumSelector);
        textViewActivityBookDealConfirmationGCAmount = findViewById(R.id.textViewActivityBookDealConfirmationGCAmount);
        buttonMinus = findViewById(R.id.buttonActivityBookDealConfirmationGCAmountSelectorMinus);
        buttonPlus = findViewById(R.id.buttonActivityBookDealConfirmationGCAmountSelectorPlus);
        textViewAmountSelector = findViewById(R.id.textViewActivityBookDealConfirmationGCAmountSelector);
        buttonApplyGC = findViewById(R.id.buttonBookDealConfirmationApplyGC);
        editTextGCCode = findViewById(R.id.editTextActivityBookDealConfirmationGCCode);
        // The field is declared further down, next to the other gift card state.
        textViewGiftCardMessage = findViewById(R.id.textViewActivityBookDealConfirmationGCMessage);
        buttonCancelGC = findViewById(R.id.buttonBookDealConfirmationCancelGC);
        textViewGCAmountToBePayed = findViewById(R.id.textViewActivityBookDealConfirmationGCAmountToBePayed);

        // Stores the singleton's list reference, not a copy of its entries.
        bookingEventsTicketsInformationList = AppDataManager.getInstance().bookingEventsTicketsInformation;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Rebuilds the whole summary on each resume, including the lists, totals and listeners.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();

        // Read fresh so that a summary stored by OrderSummaryTask before opening the payment
        // screen is the one used after returning.
        eventOrderSummaryEntity = AppDataManager.getInstance().eventOrderSummaryEntity;
        eventOrderInfo = AppDataManager.getInstance().eventOrderInfo;

        // Clears rows added by an earlier resume; without this, every return to the screen would
        // append a duplicate set of lines.
        linearLayoutBookDealConfirmationBookingsList.removeAllViews();

        textViewRestaurantName.setText(eventOrderInfo.restaurantNameAndArea);
        textViewListItemBookDealPreviewEventTitle.setText(eventOrderSummaryEntity.shopEventDetailEntity.eventDetailEventEntity.title);
        textViewListItemBookDealPreviewEventCompleteOrderRestaurantArea.setText(eventOrderInfo.restaurantNameAndArea);


        // BOOKING DATE
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Converts the stored yyyy-MM-dd string into day, full month name and year in the device
        // locale, then appends eventOrderInfo.secondHour after three spaces.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

        try {
            Date stringDateToDateObject = inputDateFormat.parse(bookingEventsTicketsInformationList.get(0).date);
            String stringDate = outputDateFormat.format(stringDateToDateObject);
            textViewListItemBookDealPreviewEventCompleteOrderDate.setText(stringDate + "   " + eventOrderInfo.secondHour);

        } catch (ParseException e) {
            // On a parse failure the date view keeps whatever text it had; the rest of the screen
            // still renders.
            e.printStackTrace();
        }

        // Price format
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        // US symbols keep a dot as the decimal separator on every device locale. HALF_EVEN rounds
        // ties to the even digit: 2.125 gives "2.12" and 2.375 gives "2.38".
        DecimalFormat formatOut = new DecimalFormat("0.00", otherSymbols);
        formatOut.setRoundingMode(RoundingMode.HALF_EVEN);



        // Only ticket lines with a positive amount get a row. A line with amount 3 and price 12.5
        // shows "3 x <title>" and "37.50 <currency>".
        for(int i=0; i < eventOrderInfo.shopItemInfoList.size(); i++) {
            if (eventOrderInfo.shopItemInfoList.get(i).amount > 0) {

                // Inflate view
                View viewInflated = LayoutInflater.from(this).inflate(R.layout.list_item_book_deal_preview, null);
                TextView textViewListItemBookDealPreviewShopItemName = viewInflated.findViewById(R.id.textViewListItemBookDealPreviewTicketType);
                TextView textViewListItemBookDealPreviewTotalPriceShopItem = viewInflated.findViewById(R.id.textViewListItemBookDealPreviewTicketTypePrice);

                // Set Text
                String dealTitleString = eventOrderInfo.shopItemInfoList.get(i).amount + " x " + Html.fromHtml(eventOrderInfo.shopItemInfoList.get(i).title);
                // Html.fromHtml turns markup in the title into a Spanned. String concatenation
                // keeps only its plain text, so styling is dropped.
                textViewListItemBookDealPreviewShopItemName.setText(dealTitleString);

                String bookShopItemPriceString = formatOut.format(eventOrderInfo.shopItemInfoList.get(i).amount * eventOrderInfo.shopItemInfoList.get(i).price) + " " + eventOrderInfo.shopItemInfoList.get(i).currency;
                textViewListItemBookDealPreviewTotalPriceShopItem.setText(bookShopItemPriceString);

                // Add to LinearLayout
                linearLayoutBookDealConfirmationBookingsList.addView(viewInflated);
            }

        }

        // Divider
        LinearLayout linearLayoutDivider = new LinearLayout(this);
        // The divider is 2 raw pixels high, while its margins are converted from dp.
        LinearLayout.LayoutParams linearLayoutDividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                2
        );

        linearLayoutDivider.setBackgroundColor(getResources().getColor(R.color.caldroid_gray));
        linearLayoutDividerParams.setMargins(Utils.dpToPx(15),Utils.dpToPx(10),Utils.dpToPx(15),Utils.dpToPx(10));
        linearLayoutDivider.setLayoutParams(linearLayoutDividerParams);
        linearLayoutBookDealConfirmationBookingsList.addView(linearLayoutDivider);

        // Add Title for no pax categories
        totalBookingEventPrice = eventOrderInfo.totalPrice;

        // The "extra" heading is added only when the summary has at least one non-pax item.
        // totalBookingEventPrice, set just above, starts from eventOrderInfo.totalPrice without
        // the extras.
        if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size() > 0) {

            TextView textViewExtraTitle = new TextView(this);
            textViewExtraTitle.setText(getResources().getString(R.string.label_extra));
            textViewExtraTitle.setTextColor(Color.BLACK);

            // The font is loaded from the assets folder on every resume that has extras.
            Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            textViewExtraTitle.setTypeface(tf);


            LinearLayout.LayoutParams linearLayoutTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayoutTextParams.setMargins(Utils.dpToPx(15), Utils.dpToPx(10),Utils.dpToPx(10),Utils.dpToPx(10));
            textViewExtraTitle.setLayoutParams(linearLayoutTextParams);

            linearLayoutBookDealConfirmationBookingsList.addView(textViewExtraTitle);
        }

        // Inflate list of extras
        for(int i=0; i < eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size(); i++) {

            // Inflate view
            View viewInflated = LayoutInflater.from(this).inflate(R.layout.list_item_book_extra_deal_preview, null);
            // For each extra, the row's spinner is filled from the item's quantity bounds and its
            // price line is computed from the preselected count.
            TextView textViewListItemBookDealPreviewShopItemTitle = viewInflated.findViewById(R.id.textViewListItemBookExtraDealPreviewTitle);
            Spinner spinnerListItemBookDealPreviewExtraOrders = viewInflated.findViewById(R.id.spinnerListItemBookExtraDealPreview);
            TextView textViewListItemBookDealPreviewExtraOrdersTotalPrice = viewInflated.findViewById(R.id.textViewListItemBookExtraDealPreviewTotalPrice);


            // Items without a title show the literal text "No title".
            if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopItem.title != null) {
                textViewListItemBookDealPreviewShopItemTitle.setText(Html.fromHtml(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopItem.title));
            }else{
                textViewListItemBookDealPreviewShopItemTitle.setText("No title");
            }

            // spinner min to max
            addSpinnerPaxNumber(spinnerListItemBookDealPreviewExtraOrders, eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem);



            // set text price extra
            // Spinner entries are always digit strings built by addSpinnerPaxNumber, so parseInt
            // can read them. The initial price uses the preselected entry.
            Float extraOrderTotalPrice = (float) (Integer.parseInt(spinnerListItemBookDealPreviewExtraOrders.getSelectedItem().toString())* eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.tickets_price);
            // The extras' prices use the currency name from shopEventDetailEntity, while ticket
            // lines and totals use eventOrderInfo.currencyName.
            textViewListItemBookDealPreviewExtraOrdersTotalPrice.setText((formatOut.format(extraOrderTotalPrice) + " " + eventOrderSummaryEntity.shopEventDetailEntity.eventDetailCurrencyEntity.name));

            // Save spinner and textview to Objects inside shopCategoryItems
            eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraOrdersSpinner = spinnerListItemBookDealPreviewExtraOrders;
            // Storing the spinner and price view in the entity lets GetPricesAndFeesTask and
            // OrderSummaryTask read the current selection and update the text later. Both tasks
            // expect these fields to be set for every entry.
            eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).textViewExtraOrdersTotalPrice = textViewListItemBookDealPreviewExtraOrdersTotalPrice;

            // Add to Layout
            linearLayoutBookDealConfirmationBookingsList.addView(viewInflated);


            // Set on changed listener

            spinnerListItemBookDealPreviewExtraOrders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each new selection posts a fresh repricing request. The form is built from
                    // the spinners' state at this moment.
                    new GetPricesAndFeesTask(eventOrderInfo).execute((Void) null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // set label Totale
        String totalBookingEventPriceString = getResources().getString(R.string.label_total_price) + "\n";
        // The initial fee label counts only pax fees. With totalPax 4 and customerFee 1.5 it reads
        // "6.00". After a repricing, the label shows the sum of the server's fees instead.
        String totalBookingEventPriceWithFeeString = "(" + getResources().getString(R.string.label_incl_fee) + " " + formatOut.format( (eventOrderInfo.totalPax * eventOrderInfo.customerFee)) + " " + eventOrderInfo.currencyName + ")";
        String bookingsTotalPriceInfoString = totalBookingEventPriceString + totalBookingEventPriceWithFeeString;
        textViewListItemBookDealPreviewEventTotalBookPriceTitle.setText(bookingsTotalPriceInfoString);



        // set totale
        double totalBookingPrice = eventOrderInfo.totalPrice;

        if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size() > 0) {
            for(int i=0; i < eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size(); i++) {
                // The spinner holds digit strings built by addSpinnerPaxNumber, so parseInt reads
                // the preselected count.
                totalBookingPrice = totalBookingPrice + (Integer.parseInt(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraOrdersSpinner.getSelectedItem().toString())  * eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.tickets_price);
            }
        }

        String bookingsTotalPriceString = formatOut.format(totalBookingPrice) + " " + eventOrderInfo.currencyName;
        textViewListItemBookDealPreviewEventTotalBookPrice.setText(bookingsTotalPriceString);




        // Book Tickets
        bookTickets.setOnClickListener(new View.OnClickListener() {
            // Ordering requires the terms checkbox. Without it, a long toast is shown centred on
            // screen and no request is made.
            @Override
            public void onClick(View v) {
                // Check if trading DB is checked
                if (checkDBConditions.isChecked()) {
                    new OrderSummaryTask(eventOrderInfo).execute((Void) null);
                } else {
                    String toastMessage = getResources().getString(R.string.label_db_trading_conditions_accept_warning);
                    Toast toast = Toast.makeText(BookDealActivityConfirmation.this, toastMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


        // Gift Cards
        constraintLayoutGiftCardCheck.setVisibility(View.GONE);
        // Both gift card panels start hidden on each resume. giftCardAmountToBePayed keeps its
        // value across resumes.
        constraintLayoutGiftCardSumSelector.setVisibility(View.GONE);

        textViewUseGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only when the panel and all its ancestors are visible. The
                // right-hand arrow icon flips to match the new state.
                if(constraintLayoutGiftCardCheck.isShown()) {
                    constraintLayoutGiftCardCheck.setVisibility(View.GONE);
                    textViewUseGiftCard.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_giftcards), null, getResources().getDrawable(R.drawable.red_arrow_down), null);
                }else{
                    constraintLayoutGiftCardCheck.setVisibility(View.VISIBLE);
                    textViewUseGiftCard.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_giftcards), null, getResources().getDrawable(R.drawable.red_arrow_up), null);
                }
            }
        });


        // A new empty entity discards any earlier check. The plus button's balance cap then uses
        // that empty entity's amountLeft until the user applies a code again.
        fragmentDealsBuyWithGiftCardEntity = new FragmentDealsBuyWithGiftCardEntity();

        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 5 only while the amount is above 5, so a start that is not a
                // multiple of 5 can go below 5. For example, 23 goes 18, 13, 8, 3 and then stops.
                if (giftCardAmountToBePayed > 5) {
                    giftCardAmountToBePayed = giftCardAmountToBePayed - 5;

                    // set GiftCard amount text based on user selection
                    String stringGiftCardAmountPayed = "-" + giftCardAmountToBePayed + " " + eventOrderInfo.currencyName;
                    // The deduction is shown as a negative whole number. The new total is
                    // totalBookingEventPrice minus this amount.
                    textViewGCAmountToBePayed.setText(stringGiftCardAmountPayed);

                    String stringGiftCardSelectionAmount = String.valueOf(giftCardAmountToBePayed);
                    textViewAmountSelector.setText(stringGiftCardSelectionAmount);

                    // set totale new score
                    totalBookingEventPriceWithDeductedGC = totalBookingEventPrice - giftCardAmountToBePayed;

                    // Set new Total Price;
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                    DecimalFormat formatOut = new DecimalFormat("0.00", otherSymbols);

                    String newTotalEventBookPriceString = formatOut.format(totalBookingEventPriceWithDeductedGC) + " " + eventOrderInfo.currencyName;
                    textViewListItemBookDealPreviewEventTotalBookPrice.setText(newTotalEventBookPriceString);
                }
            }
        });

        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button's cap compares with the balance and the order total, each
                // truncated to an int, minus 5. With amountLeft 100.75 the test is against 95, so
                // 90 can step to 95 but no higher.
                if (giftCardAmountToBePayed < (int) (fragmentDealsBuyWithGiftCardEntity.amountLeft) - 5 && giftCardAmountToBePayed < (int) (totalBookingEventPrice - 5)) {
                    // The order-total cap works the same way as the balance cap. With a total of
                    // 40.00, 30 can step to 35, and then 35 < 35 fails.
                    giftCardAmountToBePayed = giftCardAmountToBePayed + 5;

                    // set GiftCard amount text based on user selection
                    String stringGiftCardSelectionAmount = String.valueOf(giftCardAmountToBePayed);
                    textViewAmountSelector.setText(stringGiftCardSelectionAmount);

                    String stringGiftCardAmountPayed = "-" + giftCardAmountToBePayed + " " + eventOrderInfo.currencyName;
                    textViewGCAmountToBePayed.setText(stringGiftCardAmountPayed);

                    // set totale new score
                    totalBookingEventPriceWithDeductedGC = totalBookingEventPrice - giftCardAmountToBePayed;

                    // Set new Total Price;
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                    DecimalFormat formatOut = new DecimalFormat("0.00", otherSymbols);

                    // The shown total is display-only. OrderSummaryTask sends the undeducted total
                    // plus the deduction as separate fields.
                    String newTotalEventBookPriceString = formatOut.format(totalBookingEventPriceWithDeductedGC) + " " + eventOrderInfo.currencyName;
                    textViewListItemBookDealPreviewEventTotalBookPrice.setText(newTotalEventBookPriceString);
                }
            }
        });

        buttonApplyGC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the code from editTextGCCode when it is constructed here, on the
                // UI thread.
                new CheckGiftCardTask(eventOrderInfo).execute((Void) null);
            }
        });

        buttonCancelGC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the code entry back and hides the selector (INVISIBLE keeps its space).
                // Resetting the amount to 0 stops OrderSummaryTask from sending gift card fields.
                constraintLayoutGiftCardCheck.setVisibility(View.VISIBLE);
                constraintLayoutGiftCardSumSelector.setVisibility(View.INVISIBLE);
                giftCardAmountToBePayed = 0;
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one in the back stack.
                finish();
            }
        });
    }


    /**
     * Fills a quantity spinner from the item's minimum, maximum and default strings and preselects
     * the first entry.
     */
    public void addSpinnerPaxNumber(Spinner spinner, EventOrderSummaryEntity.ShopCategoryItem selectedShopCategoryItem) {
        int numCountMax;
        int numCountMin;
        int numCountDefault;

        // parse maximum value
        if(selectedShopCategoryItem.maximum_quantity.matches("\\d+(?:\\.\\d+)?")) {
            // Only plain unsigned numbers with an optional fraction are accepted, and the fraction
            // is truncated, so "4.9" gives 4. Anything else, such as "-1" or "", gives 0.
            numCountMax = (int) Double.parseDouble(selectedShopCategoryItem.maximum_quantity);
        }
        else {
            numCountMax = 0;
        }

        // parse minimum value
        if(selectedShopCategoryItem.minimum_quantity.matches("\\d+(?:\\.\\d+)?")) {
            numCountMin = (int) Double.parseDouble(selectedShopCategoryItem.minimum_quantity);
        }
        else {
            numCountMin = 0;
        }

        // parse default value
        if(selectedShopCategoryItem.default_quantity.matches("\\d+(?:\\.\\d+)?")) {
            numCountDefault = (int) Double.parseDouble(selectedShopCategoryItem.default_quantity);
        }
        else {
            numCountDefault = 0;
        }

        List<String> grid = new ArrayList<>();

        // Adds one entry per integer from min to max inclusive. If min is greater than max, the
        // list stays empty here.
        for (int i = numCountMin; i <= numCountMax; i++) {
            grid.add(String.valueOf(i));
        }

        // default value goes first when it is outside the min-max range
        if(!grid.contains(String.valueOf(numCountDefault))) {
            // A default outside the range is put first and so becomes the selection. With min "1",
            // max "4" and default "0", the entries are 0,1,2,3,4 and 0 is selected. A default
            // inside the range keeps its sorted place, and index 0 (the minimum) is selected
            // instead.
            grid.add(0, String.valueOf(numCountDefault));
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_item_deals, grid);

        spinner.setAdapter(spinnerArrayAdapter);
        // Index 0 always exists, because the default is added when it is missing from the list.
        spinner.setSelection(0);
    }


    /**
     * Holds the total minus the gift card deduction. It is used only to set the displayed total
     * text.
     */
    double totalBookingEventPriceWithDeductedGC;
    /**
     * Whole currency units, changed in steps of 5. A value of 0 means no gift card parts are added
     * to the order request.
     */
    int giftCardAmountToBePayed =0;
    /**
     * Boxed and null until onResume assigns it. The gift card arithmetic unboxes it, so it must be
     * set before any gift card button or task runs. GetPricesAndFeesTask replaces it with the
     * server's total_price.
     */
    Double totalBookingEventPrice;
    TextView textViewGiftCardMessage;

    /**
     * Looks up a gift card's balance and, on success, swaps the code panel for the amount selector
     * with a preselected deduction.
     */
    class CheckGiftCardTask extends AsyncTask<Void, Void, Boolean> {

        RequestEntity requestEntity;
        /**
         * Field initialisers run in the constructor on the UI thread, so the code typed at click
         * time is used.
         */
        String giftCardCode = editTextGCCode.getText().toString();
        String restaurantID;

        CheckGiftCardTask(BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo) {
            this.restaurantID = eventOrderInfo.restaurantID;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            JSONfunctions myJson = new JSONfunctions();

            // The gift card code, the event id from fragmentDealsEventsEntity and the restaurant
            // id are joined as path segments under the language-prefixed API base.
            String query =  AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage +"/" + AppDataManager.getInstance().appLanguage + "/" +
                    "orders/check_giftcard_available_amount/" + giftCardCode + "/" + AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id +"/" + restaurantID +
                    ".json";
            requestEntity = myJson.getJsonHttps(query, "", "POST");
            // Parsed regardless of status, because onPostExecute shows the entity's message in
            // both branches.
            fragmentDealsBuyWithGiftCardEntity = myJson.ExtractBuyWithGiftCardInfoFromJson(requestEntity.jsonObject);

            return true;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(final Boolean success) {
            // Only 200 and 201 count as success. Any other status keeps or restores the code
            // panel.
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                textViewGiftCardMessage.setText(Html.fromHtml(fragmentDealsBuyWithGiftCardEntity.message));
                constraintLayoutGiftCardCheck.setVisibility(View.INVISIBLE);
                constraintLayoutGiftCardSumSelector.setVisibility(View.VISIBLE);
                textViewActivityBookDealConfirmationGCAmount.setText(fragmentDealsBuyWithGiftCardEntity.availableAmount);

                // The preselected deduction is 5 below the smaller of balance and total, truncated
                // to an int. With a total of 80.40 and a balance of 50.90 it is 45; with a total
                // of 30.60 and a balance of 100 it is 25. If amountLeft is not positive, the
                // previous amount is kept.
                if(fragmentDealsBuyWithGiftCardEntity.amountLeft > 0) {
                    if (totalBookingEventPrice > fragmentDealsBuyWithGiftCardEntity.amountLeft) {
                        giftCardAmountToBePayed = (int)(fragmentDealsBuyWithGiftCardEntity.amountLeft) - 5;
                    }else{
                        giftCardAmountToBePayed = (int)(totalBookingEventPrice - 5);
                    }
                }

                String stringGiftCardSelectionAmount = String.valueOf(giftCardAmountToBePayed);
                textViewAmountSelector.setText(stringGiftCardSelectionAmount);

                // set GiftCard amount text based on user selection

                String stringGiftCardAmountPayed = "-" + giftCardAmountToBePayed + " " + eventOrderInfo.currencyName;
                textViewGCAmountToBePayed.setText(stringGiftCardAmountPayed);

                // set totale new score
                totalBookingEventPriceWithDeductedGC = totalBookingEventPrice - giftCardAmountToBePayed;

                // Set new Total Price;
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                DecimalFormat formatOut = new DecimalFormat("0.00", otherSymbols);
                String newTotalEventBookPriceString = formatOut.format(totalBookingEventPriceWithDeductedGC) + " " + eventOrderInfo.currencyName;
                textViewListItemBookDealPreviewEventTotalBookPrice.setText(newTotalEventBookPriceString);


            } else {
                textViewGiftCardMessage.setText(fragmentDealsBuyWithGiftCardEntity.message);
                constraintLayoutGiftCardCheck.setVisibility(View.VISIBLE);
                constraintLayoutGiftCardSumSelector.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Re-sends the current ticket and extra counts to get the server's total and fees, then
     * updates the extras' lines, the fee label and the total.
     */
    class GetPricesAndFeesTask extends AsyncTask<Void, Void, Boolean> {


        JSONfunctions myJson = new JSONfunctions();
        MultipartBody.Builder myParams;
        RequestEntity requestEntity;

        OrderPriceAndFeesEntity orderPriceAndFeesEntity = new OrderPriceAndFeesEntity();

        GetPricesAndFeesTask(BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo) {

            // The form is built in the constructor on the UI thread because it reads the spinners'
            // selections.
            myParams = new MultipartBody.Builder().setType(MultipartBody.FORM);

            for(int i=0; i < eventOrderInfo.shopItemInfoList.size(); i++) {
                // Each item is sent as OrderItem[<id>][amount] and
                // OrderItem[<id>][shop_category_item_id], using the item's own id as the key.
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][amount]", String.valueOf(eventOrderInfo.shopItemInfoList.get(i).amount));
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][shop_category_item_id]", eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);
            }

            if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size() > 0) {
                for(int i=0; i < eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size(); i++) {

                    String extra = eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraOrdersSpinner.getSelectedItem().toString();

                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][amount]", extra);
                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][shop_category_item_id]", eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id);
                }
            }

            // The availability value is a fixed string. The date comes from
            // AppDataManager.dealSelectionDate.
            myParams.addFormDataPart("Order[availability]", "tickets and dinner");
            myParams.addFormDataPart("Order[item_date]", AppDataManager.getInstance().dealSelectionDate);
            myParams.addFormDataPart("Order[restaurant_id]", eventOrderInfo.restaurantID);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String query = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage
                    + "/eventbooking/price_and_fees/" + AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id + ".json";
            requestEntity = myJson.getJsonHttps(query, myParams, "POST");

            // The response is parsed only on 200 or 201. Otherwise orderPriceAndFeesEntity stays
            // the empty one created with the task.
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                // JSON Object
                orderPriceAndFeesEntity = myJson.ExtractOrderPriceAndFeesFromJson(requestEntity.jsonObject);
            }

            return true;
        }


        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(final Boolean success) {
            // The extras' fees are computed locally, while the total and fee sum come from the
            // server's response.
            if (requestEntity.status == 200 || requestEntity.status == 201) {


                // Set totale new score
                // Set new Total Price;
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                DecimalFormat formatOut = new DecimalFormat("0.00", otherSymbols);

                if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size() > 0) {
                    for(int i=0; i < eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size(); i++) {
                        String extra = eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraOrdersSpinner.getSelectedItem().toString();
                        int extraInt = Integer.parseInt(extra);

                        // customer_fee_rate is applied as a percent of count × price. For example,
                        // 2 × 10.00 = 20.00, divided by 100 is 0.20, times a rate of 5 is 1.00.
                        // OrderSummaryTask sends this stored fee.
                        eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraShopItemFee = ((extraInt * eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.tickets_price) / 100) * eventOrderSummaryEntity.shopEventDetailEntity.eventDetailShopEntity.customer_fee_rate;

                        // set new Text extra view
                        Float extraOrderTotalPrice = (float) (extraInt* eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.tickets_price);
                        eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).textViewExtraOrdersTotalPrice.setText((formatOut.format(extraOrderTotalPrice) + " " + eventOrderSummaryEntity.shopEventDetailEntity.eventDetailCurrencyEntity.name));
                    }
                }

                // calculate total Fees
                Double totalFees = 0.0;
                // totalFees is the plain sum of every fee entry in the response, or 0.0 when the
                // list is empty.
                if (orderPriceAndFeesEntity.orderPriceAndFeesEntityList.size() > 0) {
                    for (int i = 0; i < orderPriceAndFeesEntity.orderPriceAndFeesEntityList.size(); i++) {
                        totalFees = totalFees + orderPriceAndFeesEntity.orderPriceAndFeesEntityList.get(i).fee;
                    }
                }

                // The server total becomes the new base for gift card arithmetic. The current
                // deduction is subtracted as it stands: a total of 95.00 with 20 gives 75.00.
                totalBookingEventPrice = orderPriceAndFeesEntity.total_price;
                totalBookingEventPriceWithDeductedGC = totalBookingEventPrice - giftCardAmountToBePayed;

                textViewListItemBookDealPreviewEventTotalBookPrice.setText(formatOut.format(totalBookingEventPriceWithDeductedGC) + " " + eventOrderInfo.currencyName);

                // set label Totale
                String totalBookingEventPriceString = getResources().getString(R.string.label_total_price) + "\n";
                String totalBookingEventPriceWithFeeString = "(" + getResources().getString(R.string.label_incl_fee) + " " + formatOut.format(totalFees) + " " + eventOrderInfo.currencyName + ")";
                String bookingsTotalPriceInfoString = totalBookingEventPriceString + totalBookingEventPriceWithFeeString;
                textViewListItemBookDealPreviewEventTotalBookPriceTitle.setText(bookingsTotalPriceInfoString);

            } else {
                // On failure, the server's message is shown in a "Warning" dialog and the
                // displayed prices are left as they were.
                String responseMessage = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                Utils.showDialogAlert(BookDealActivityConfirmation.this, "Warning", responseMessage);
            }
        }
    }


    /**
     * Posts the complete order. On success it stores the returned summary and payment type in
     * AppDataManager and opens the payment screen.
     */
    class OrderSummaryTask extends AsyncTask<Void, Void, Boolean> {

        JSONfunctions myJson = new JSONfunctions();
        MultipartBody.Builder myParams;
        RequestEntity requestEntity;

        OrderSummaryTask(BookDealActivitySelectAvailableTimes.EventOrderInfo eventOrderInfo) {

            myParams = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // The booking part carries the area, pax count, area label and chosen time from
            // eventOrderInfo.
            myParams.addFormDataPart("Booking[area_id]", eventOrderInfo.areaID);
            myParams.addFormDataPart("Booking[pax]", String.valueOf(eventOrderInfo.totalPax));
            myParams.addFormDataPart("Booking[restaurant_area]", eventOrderInfo.restaurantNameAndArea);
            myParams.addFormDataPart("Booking[time]", eventOrderInfo.secondHour);

            for(int i=0; i < eventOrderInfo.shopItemInfoList.size(); i++) {
                // Each ticket line sends its amount, totalFee, unit price and id under its own
                // OrderItem key, including lines with amount 0.
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][amount]", String.valueOf(eventOrderInfo.shopItemInfoList.get(i).amount));
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][fee]", String.valueOf(eventOrderInfo.shopItemInfoList.get(i).totalFee));
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][price]", String.valueOf(eventOrderInfo.shopItemInfoList.get(i).price));
                myParams.addFormDataPart("OrderItem[" + eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id + "][shop_category_item_id]", eventOrderInfo.shopItemInfoList.get(i).shop_category_item_id);

            }

            if(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size() > 0) {
                for(int i=0; i < eventOrderSummaryEntity.nonPaxShopCategoryItemsList.size(); i++) {

                    String extra = eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraOrdersSpinner.getSelectedItem().toString();

                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][amount]", extra);
                    // An extra's fee is the value last stored by GetPricesAndFeesTask for that
                    // entry.
                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][fee]", String.valueOf(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).extraShopItemFee));
                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][price]", String.valueOf(eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.tickets_price));
                    myParams.addFormDataPart("OrderItem[" + eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id + "][shop_category_item_id]", eventOrderSummaryEntity.nonPaxShopCategoryItemsList.get(i).shopCategoryItem.id);
                }
            }

            myParams.addFormDataPart("Order[availability]", "tickets and dinner");
            myParams.addFormDataPart("Order[currency_id]", AppDataManager.getInstance().eventDetailEntity.eventDetailCurrencyEntity.id);
            myParams.addFormDataPart("Order[item_date]", AppDataManager.getInstance().dealSelectionDate);
            myParams.addFormDataPart("Order[restaurant_id]", eventOrderInfo.restaurantID);
            // The total is sent before the gift card deduction. The deduction travels separately
            // in RedeemedGiftcard[amount].
            myParams.addFormDataPart("Order[total_price]", String.valueOf(totalBookingEventPrice));

            // Check if trading DB is checked
            if (checkDBConditions.isChecked()) {
                // When started from the book button, this branch is the one taken, since that
                // button requires the box to be checked.
                myParams.addFormDataPart("Order[terms]", "1");
            } else {
                myParams.addFormDataPart("Order[terms]", "0");
            }

            // Check if newsletter is checked
            if (checkNewsLetter.isChecked()) {
                myParams.addFormDataPart("Order[subscribe_newsletter]", "1");
            } else {
                myParams.addFormDataPart("Order[subscribe_newsletter]", "0");
            }

            myParams.addFormDataPart("OrderNote[][description]", editNote.getText().toString());

            // set Gift Card code and amount
            if(giftCardAmountToBePayed > 0) {
                // The code is read from the text field now, and both gift card parts are added
                // only for a positive deduction.
                myParams.addFormDataPart("Order[giftcard_code]", editTextGCCode.getText().toString());
                myParams.addFormDataPart("RedeemedGiftcard[amount]", String.valueOf(giftCardAmountToBePayed));
                // Logs the undeducted total and the deduction under the EVENT_PAYMENT tag.
                Log.d("EVENT_PAYMENT", String.valueOf(totalBookingEventPrice));
                Log.d("EVENT_PAYMENT", String.valueOf(giftCardAmountToBePayed));

            }
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            String query = AppDataManager.getInstance().apiURL + AppDataManager.getInstance().appURLLanguage + "/" + AppDataManager.getInstance().appLanguage
                    + "/eventbooking/order_summary/" + AppDataManager.getInstance().fragmentDealsEventsEntity.fragmentDealsEventEntity.id + ".json";
            requestEntity = myJson.getJsonHttps(query, myParams, "POST");

            // On success, the parsed summary replaces the activity's eventOrderSummaryEntity from
            // the background thread. onPostExecute then publishes it.
            if (requestEntity.status == 200 || requestEntity.status == 201) {
                // JSON Object
                eventOrderSummaryEntity = myJson.ExtractEventOrderSummaryFromJson(requestEntity.jsonObject);
            }

            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {

            if (requestEntity.status == 200 || requestEntity.status == 201) {

                // gen Order Summary
                AppDataManager.getInstance().eventOrderSummaryEntity = eventOrderSummaryEntity;

                // The payment type tells the payment screen that this is an event order.
                AppDataManager.getInstance().paymentType = AppDataManager.PaymentType.eventPayment;

                Intent intent = new Intent(BookDealActivityConfirmation.this, EmbededPaymentActivity.class);
                BookDealActivityConfirmation.this.startActivity(intent);
                // Android applies this slide transition only when it is called right after
                // startActivity.
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

            } else {
                String responseMessage = myJson.ExtractMessageResponse(requestEntity.jsonObject);
                // A failed order shows the server's message in a "Warning" dialog and stays on
                // this screen.
                Utils.showDialogAlert(BookDealActivityConfirmation.this, "Warning", responseMessage);
            }
        }
    }
}
