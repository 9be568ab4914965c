/*
 * Renders a flat list of country headers, zone headers and area rows for a RecyclerView.
 * getItemViewType returns each item's getType. onCreateViewHolder maps that value to a layout and
 * holder, and onBindViewHolder uses it to cast the item back. Every row shows its entity's name
 * and checked state. On click it flips that flag, recolours the row and hands the entity to the
 * SendEventsAreaToEventsFragment callback. The adapter keeps the caller's list and entity objects,
 * so checked state survives view recycling and the caller sees each change.
 */
package com.gartavik.users.UtilEntities.SectionedRecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.R;

import java.util.Collections;
import java.util.List;

public class AreasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, which is kept by reference, so any later change to it
     * needs the usual RecyclerView notify calls before it shows.
     */
    private List<ListItem> items = Collections.emptyList();
    private Context context;
    /**
     * Receives every clicked entity, from click handlers that run on the main thread.
     */
    SendEventsAreaToEventsFragment sendEventsAreaToEventsFragment;

    public AreasAdapter(Context context, List<ListItem> items
            , SendEventsAreaToEventsFragment sendEventsAreaToEventsFragment) {
        this.items = items;
        this.context = context;
        this.sendEventsAreaToEventsFragment = sendEventsAreaToEventsFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each of the three ListItem types has its own layout and holder. Any other value throws,
        // so a new ListItem subclass needs a case here and in onBindViewHolder.
        switch (viewType) {
            case ListItem.TYPE_HEADER:
                // Passing false for attachToRoot leaves attaching to RecyclerView, while parent
                // still supplies the layout params.
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.row_zone, parent, false));
                break;
            case ListItem.TYPE_EVENT:
                viewHolder = new EventViewHolder(inflater.inflate(R.layout.row_area, parent, false));
                break;

            case ListItem.TYPE_HEADER_HEADER:
                viewHolder = new CountryHeaderViewHolder(inflater.inflate(R.layout.row_country, parent, false));
                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ListItem.TYPE_HEADER:
                // The cast holds because the view type came from this same item's getType.
                final ZoneItem header = (ZoneItem) items.get(position);
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.zone_txt_header.setText (header.getZone().name);
                // A recycled row takes the background of its own entity's checked state.
                headerViewHolder.zoneView.setBackgroundColor(header.getZone().checked ? context.getResources().getColor(R.color.tab_select_color) : Color.TRANSPARENT);
                // setOnClickListener replaces the listener from the row's previous binding, so a
                // recycled view always acts on the entity bound now.
                headerViewHolder.zoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: an unchecked zone becomes checked and turns tab_select_color; a
                        // second click sets it back to transparent.
                        header.getZone().checked = !header.getZone().checked;
                        if (header.getZone().checked)
                            v.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
                        else
                            v.setBackgroundColor(Color.TRANSPARENT);
                        // Called after the toggle, so the receiver reads the new checked value.
                        sendEventsAreaToEventsFragment.sendAreaID(header.getZone());
                    }
                });
                break;

            case ListItem.TYPE_EVENT:
                final AreaItem item = (AreaItem) items.get(position);
                final EventViewHolder viewHolder = (EventViewHolder) holder;
                viewHolder.area_txt_title.setText (item.getArea().name);
                // Same checked-to-colour rule as the zone row, so a reused view never keeps
                // another entity's highlight.
                viewHolder.areaView.setBackgroundColor(item.getArea().checked ? context.getResources().getColor(R.color.tab_select_color) : Color.TRANSPARENT);
                viewHolder.areaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.getArea().checked = !item.getArea().checked;
                        if (item.getArea().checked)
                            v.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
                        else
                            v.setBackgroundColor(Color.TRANSPARENT);

                        // All three row kinds report through this one callback method.
                        sendEventsAreaToEventsFragment.sendAreaID(item.getArea());

                    }
                });
                break;

            case ListItem.TYPE_HEADER_HEADER:
                final CountryHeaderItem countryHeader = (CountryHeaderItem) items.get(position);
                final CountryHeaderViewHolder countryHeaderViewHolder = (CountryHeaderViewHolder) holder;
                countryHeaderViewHolder.country_txt_header.setText(countryHeader.getCountry().name);
                countryHeaderViewHolder.countryView.setBackgroundColor(countryHeader.getCountry().checked ? context.getResources().getColor(R.color.tab_select_color) : Color.TRANSPARENT);
                countryHeaderViewHolder.countryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countryHeader.getCountry().checked = !countryHeader.getCountry().checked;
                        if (countryHeader.getCountry().checked)
                            v.setBackgroundColor(context.getResources().getColor(R.color.tab_select_color));
                        else
                            v.setBackgroundColor(Color.TRANSPARENT);
                        sendEventsAreaToEventsFragment.sendAreaID(countryHeader.getCountry());
                    }
                });
                break;

            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the item is the only link between the ListItem constants and the layouts
        // chosen in onCreateViewHolder.
        return items.get(position).getType();
    }

    /**
     * Holder for area rows; the whole row view takes the clicks and background colour, and the
     * title is found in row_area by id.
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView area_txt_title;
        View areaView;

        EventViewHolder(View itemView) {
            super(itemView);
            areaView = itemView;
            area_txt_title = (TextView) itemView.findViewById(R.id.textViewAreaName);
        }
    }

    /**
     * Same pattern for country rows, reading from row_country.
     */
    private static class CountryHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView country_txt_header;
        View countryView;

        CountryHeaderViewHolder(View itemView) {
            super(itemView);
            countryView = itemView;
            country_txt_header = (TextView) itemView.findViewById(R.id.textViewCountryName);
        }

    }

    /**
     * Same pattern for zone rows, reading from row_zone.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView zone_txt_header;
        View zoneView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            zoneView = itemView;
            zone_txt_header = (TextView) itemView.findViewById(R.id.textViewZoneName);
        }
    }

}
