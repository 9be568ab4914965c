/*
 * Lists only EventOrderInfo rows in a single layout, reusing the row layout and text helpers of
 * DinnerBooksDealsCustomAdapter. The reservation line is hidden on every bind.
 */
package com.gartavik.users.UtilEntities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartavik.users.R;
import com.gartavik.users.fragments.Events.BookDealActivitySelectAvailableTimes.EventOrderInfo;

import java.util.List;

/** Ticket-only rows of an event: start time and title, then the total price. */
public class DinnerTicketsOnlyDealsCustomAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it live.
     */
    private final List<EventOrderInfo> items;

    public DinnerTicketsOnlyDealsCustomAdapter(Context context, List<EventOrderInfo> items) {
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
        // Ids are positions in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_event_bookings, parent, false);
        }
        EventOrderInfo item = items.get(position);
        ((TextView) convertView.findViewById(R.id.textViewListEventDetails)).setText(DinnerBooksDealsCustomAdapter.coloured(item.firstHour, item.eventTitle));
        // GONE removes the line from the layout, so the price sits directly under the title.
        convertView.findViewById(R.id.textViewListEventDetailsReservation).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.textViewListEventPrice)).setText(DinnerBooksDealsCustomAdapter.priceText(item));
        return convertView;
    }
}
