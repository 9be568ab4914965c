/*
 * Shows a mixed list in which each object's class picks the row. EventOrderInfo objects become
 * bookable rows; any other object becomes a header showing String.valueOf of it. getViewTypeCount
 * and getItemViewType make ListView recycle each row kind only into its own layout, so getView can
 * reuse convertView without checking which layout it holds. The two static text helpers are shared
 * with DinnerTicketsOnlyDealsCustomAdapter.
 */
package com.gartavik.users.UtilEntities;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes.EventOrderInfo;

import java.util.List;

/**
 * Restaurant rows for an event: each String in the list is a restaurant header, each
 * EventOrderInfo a bookable row under it.
 */
public class DinnerBooksDealsCustomAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied; changes to the list show after notifyDataSetChanged.
     */
    private final List<Object> items;

    public DinnerBooksDealsCustomAdapter(Context context, List<Object> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof EventOrderInfo ? TYPE_ITEM : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so taps on them are not delivered as item clicks.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.header_event_area_name, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textViewAreaNameHeader)).setText(String.valueOf(items.get(position)));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_event_bookings, parent, false);
        }
        // This cast holds because getItemViewType returned TYPE_ITEM for this position.
        EventOrderInfo item = (EventOrderInfo) items.get(position);
        ((TextView) convertView.findViewById(R.id.textViewListEventDetails)).setText(coloured(item.firstHour, item.eventTitle));
        ((TextView) convertView.findViewById(R.id.textViewListEventDetailsReservation)).setText(coloured(item.secondHour, item.secondHourText));
        ((TextView) convertView.findViewById(R.id.textViewListEventPrice)).setText(priceText(item));
        return convertView;
    }

    /** The first part in #A61C46, then a space and the second part, e.g. "18:00 Dinner". */
    static CharSequence coloured(String highlighted, String text) {
        // The span is set over the first part alone, before the space and the second text are
        // appended.
        SpannableStringBuilder builder = new SpannableStringBuilder(highlighted);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#A61C46")), 0, builder.length(), 0);
        return builder.append(" ").append(text);
    }

    /** e.g. "Total price: 430.0 DKK (including fee: 2x15.0 DKK)". */
    static CharSequence priceText(EventOrderInfo item) {
        // coloured gets an empty second part, so it adds only the space that separates the
        // coloured total and currency from "(including fee". totalPax and customerFee appear side
        // by side as text and are not multiplied.
        return new SpannableStringBuilder("Total price: ")
                .append(coloured(item.totalPrice + " " + item.currencyName, ""))
                .append("(including fee: ").append(String.valueOf(item.totalPax)).append("x")
                .append(String.valueOf(item.customerFee)).append(" ").append(item.currencyName).append(")");
    }
}
