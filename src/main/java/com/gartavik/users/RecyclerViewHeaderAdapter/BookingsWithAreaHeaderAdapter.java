/*
 * Feeds a sectioned RecyclerView list of event bookings, one section per entry of the list passed
 * to the constructor, with that entry's restaurantNameAndArea as the header text and its
 * eventOrderInfoList as the rows. The overridden count methods tell the base adapter how many
 * sections and rows exist and which sections get a header, and the create and bind methods inflate
 * and fill the two holder types defined at the bottom. Each row shows three colored lines: hour
 * plus title, second hour plus its text, and the price with fee. Footers and ghost headers get
 * nothing bound.
 */
package com.gartavik.users.RecyclerViewHeaderAdapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes;

import java.util.List;

public class BookingsWithAreaHeaderAdapter extends BookingsWithAreaHeaderSectioningAdapter {

    /**
     * Stored as passed in, without a copy; the outer index is the section and each entry's inner
     * eventOrderInfoList index is the row.
     */
    private List<BookDealActivitySelectAvailableTimes.EventOrderInfoList> myeventRestaurantEntities;


    public BookingsWithAreaHeaderAdapter(List<BookDealActivitySelectAvailableTimes.EventOrderInfoList> myeventRestaurantEntities) {
        this.myeventRestaurantEntities = myeventRestaurantEntities;
    }

    @Override
    public int getNumberOfSections() {

        // One section per list entry, so an empty list gives an empty view; a null list throws
        // NullPointerException here.
        return this.myeventRestaurantEntities.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {

        return this.myeventRestaurantEntities.get(sectionIndex).eventOrderInfoList.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {

        // TextUtils.isEmpty is true for both null and "", so a section whose name is missing or
        // blank is shown without a header.
        return !TextUtils.isEmpty(this.myeventRestaurantEntities.get(sectionIndex).restaurantNameAndArea);
    }

    @Override
    public BookingsWithAreaHeaderAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemViewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_bookings, parent, false);

        return new BookingsWithAreaHeaderAdapter.ItemViewHolder(itemView);
    }

    @Override
    public BookingsWithAreaHeaderAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerViewType) {

        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_event_area_name, parent, false);

        return new BookingsWithAreaHeaderAdapter.HeaderViewHolder(headerView);
    }

    @Override
    public void onBindItemViewHolder(BookingsWithAreaHeaderSectioningAdapter.ItemViewHolder holder, int sectionIndex, int itemIndex, int itemType) {

        BookDealActivitySelectAvailableTimes.EventOrderInfoList sectionInfo = this.myeventRestaurantEntities.get(sectionIndex);

        // The cast relies on onCreateItemViewHolder having built this subclass for every item
        // holder.
        BookingsWithAreaHeaderAdapter.ItemViewHolder itemHolder = (BookingsWithAreaHeaderAdapter.ItemViewHolder) holder;

        // Kept on the holder so it points at the row last bound into this recycled view.
        itemHolder.mItem = sectionInfo.eventOrderInfoList.get(itemIndex);



        // First line is firstHour in the accent color, a space, then eventTitle in black.
        SpannableStringBuilder eventDetailsBuilder = new SpannableStringBuilder();

        // length() is called on firstHour, so a null value throws; the same holds for eventTitle,
        // secondHour and secondHourText below.
        SpannableString firstHour = new SpannableString(itemHolder.mItem.firstHour);
        firstHour.setSpan(new ForegroundColorSpan(Color.parseColor("#A61C46")),
                0, itemHolder.mItem.firstHour.length(), 0); // set color
        eventDetailsBuilder.append(firstHour);



        SpannableString title = new SpannableString(itemHolder.mItem.eventTitle);
        title.setSpan(new ForegroundColorSpan((Color.BLACK)),
                0, itemHolder.mItem.eventTitle.length(), 0); // set color
        eventDetailsBuilder.append(" ").append(title);



        itemHolder.eventDetails.setText(eventDetailsBuilder);




        // Second line repeats the same pattern with secondHour in the accent color and
        // secondHourText in black.
        SpannableStringBuilder eventReservationBuilder = new SpannableStringBuilder();

        SpannableString secondHour = new SpannableString(itemHolder.mItem.secondHour);
        secondHour.setSpan(new ForegroundColorSpan(Color.parseColor("#A61C46")),
                0, itemHolder.mItem.secondHour.length(), 0); // set color
        eventReservationBuilder.append(secondHour);

        SpannableString secondHourText = new SpannableString(itemHolder.mItem.secondHourText);
        secondHourText.setSpan(new ForegroundColorSpan((Color.BLACK)),
                0, itemHolder.mItem.secondHourText.length(), 0); // set color
        eventReservationBuilder.append(" ").append(secondHourText);

        itemHolder.eventReservation.setText(eventReservationBuilder);




        // For totalPrice 250, currencyName EUR, totalPax 2 and customerFee 10 this builds "Total
        // price: 250 EUR  (including fee: 2x10 EUR)", with two spaces before the parenthesis; only
        // the label and the price part get a color span.
        SpannableStringBuilder eventPriceBuilder = new SpannableStringBuilder();

        SpannableString totalPrice = new SpannableString("Total price: ");
        totalPrice.setSpan(new ForegroundColorSpan((Color.BLACK)),
                0, totalPrice.length(), 0); // set color
        eventPriceBuilder.append(totalPrice);

        // String concatenation turns a null totalPrice or currencyName into the text "null" rather
        // than throwing.
        SpannableString priceCurrency = new SpannableString(itemHolder.mItem.totalPrice + " " + itemHolder.mItem.currencyName);
        priceCurrency.setSpan(new ForegroundColorSpan(Color.parseColor("#A61C46")),
                0, priceCurrency.length(), 0); // set color
        eventPriceBuilder.append(priceCurrency).append(" ");

        eventPriceBuilder.append(" (including fee: ").
                append(String.valueOf(itemHolder.mItem.totalPax)).append("x").
                append(String.valueOf(itemHolder.mItem.customerFee)).append(" ").
                append(itemHolder.mItem.currencyName).
                append(")");

        itemHolder.eventPrice.setText(eventPriceBuilder);

    }

    @Override
    public void onBindHeaderViewHolder(BookingsWithAreaHeaderSectioningAdapter.HeaderViewHolder holder, int sectionIndex, int headerType) {

        BookingsWithAreaHeaderAdapter.HeaderViewHolder headerHolder = (BookingsWithAreaHeaderAdapter.HeaderViewHolder) holder;

        // Same field that doesSectionHaveHeader tests, so the header text is the value that
        // decided the header exists.
        String restaurantNameArea = myeventRestaurantEntities.get(sectionIndex).restaurantNameAndArea;

        headerHolder.header.setText(restaurantNameArea);

    }

    /**
     * No footer content is bound, and the ghost header method below binds nothing either; both
     * holders stay as created.
     */
    @Override
    public void onBindFooterViewHolder(BookingsWithAreaHeaderSectioningAdapter.FooterViewHolder holder, int sectionIndex, int footerType) {

    }

    @Override
    public void onBindGhostHeaderViewHolder(BookingsWithAreaHeaderSectioningAdapter.GhostHeaderViewHolder holder, int sectionIndex) {
    }



///////////////////ItemViewHolder

    public class ItemViewHolder extends BookingsWithAreaHeaderSectioningAdapter.ItemViewHolder {

        /**
         * Looked up once in the constructor so binding does not repeat findViewById for each row.
         */
        final TextView eventDetails;
        final TextView eventReservation;
        final TextView eventPrice;
        public BookDealActivitySelectAvailableTimes.EventOrderInfo mItem;
        public final View mView;

        ItemViewHolder(View view) {
            super(view);
            mView = view;
            eventDetails = (TextView) view.findViewById(R.id.textViewListEventDetails);
            eventReservation = (TextView) view.findViewById(R.id.textViewListEventDetailsReservation);
            eventPrice = (TextView) view.findViewById(R.id.textViewListEventPrice);
        }
    }

    ////////////////////////// HeaderViewHolder.

    public class HeaderViewHolder extends BookingsWithAreaHeaderSectioningAdapter.HeaderViewHolder {

        /**
         * Filled by onBindHeaderViewHolder with the section's restaurantNameAndArea.
         */
        TextView header;

        HeaderViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.textViewAreaNameHeader);
        }

    }
}
