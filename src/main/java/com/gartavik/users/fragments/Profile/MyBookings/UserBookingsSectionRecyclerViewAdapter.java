/*
 * Flattens a list of booking sections into one list of wrappers, one for each section header
 * followed by one for each of its children, so a single RecyclerView can show headers and children
 * as rows. getItemViewType and onCreateViewHolder read the wrapper at each flat position to choose
 * a section or child holder, and onBindViewHolder hands the section and child positions to
 * abstract bind methods that a subclass implements. The insert and remove methods change the
 * section list held from the constructor in place, then notifyDataChanged rebuilds the whole flat
 * list and rebinds every row.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gartavik.users.Entities.MyBookingsEntities.UserBookingEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class UserBookingsSectionRecyclerViewAdapter
        <S extends UserBookingsSection<C>, C extends UserBookingEntity, SVH extends RecyclerView.ViewHolder, CVH  extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Derived from sectionItemList: sections A with two children and B with none give [A, A child
     * 0, A child 1, B], so getItemCount returns 4.
     */
    private List<UserBookingsSectionWrapper<S, C>> flatItemList;
    private List<S> sectionItemList;

    // View types     //Can use any int as view type key
    private int SECTION_VIEW_TYPE = 1;
    /**
     * Only SECTION_VIEW_TYPE is ever tested, so onCreateViewHolder treats any view type other than
     * 1 as a child row.
     */
    private int CHILD_VIEW_TYPE = 2;

    public UserBookingsSectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        this.sectionItemList = sectionItemList;
        this.flatItemList = generateFlatItemList(sectionItemList);
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup parent, int viewType);
    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPosition, S section);
    /**
     * The child arrives typed as UserBookingEntity, not C, because it comes from getChildItems.
     */
    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPosition, int childPosition, UserBookingEntity child);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is whatever getItemViewType returned for the row, so a header row always gets a
        // section holder.
        if (isSectionViewType(viewType)) {
            return onCreateSectionViewHolder(viewGroup, viewType);
        }

        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        if(flatPosition>flatItemList.size()) {
            throw new IllegalStateException("Trying to bind item out of bounds, size " +
                    flatItemList.size() +
                    " flatPosition " + flatPosition +
                    ". Was the data changed without a call to notify...()?");
        }

        UserBookingsSectionWrapper<S, C> sectionWrapper = flatItemList.get(flatPosition);

        if(sectionWrapper.isSection()) {
            // The casts are unchecked; they hold only while onCreateSectionViewHolder and
            // onCreateChildViewHolder return SVH and CVH for the matching view types.
            onBindSectionViewHolder((SVH) holder, sectionWrapper.getSectionPosition(),
                    sectionWrapper.getSection());
        } else {
            onBindChildViewHolder((CVH) holder, sectionWrapper.getSectionPosition(),
                    sectionWrapper.getChildPosition(), sectionWrapper.getChild());
        }
    }

    /**
     * Child positions restart at 0 in each section, so a child is identified by its section and
     * child position together, never by its flat position.
     */
    private void generateSectionWrapper(List<UserBookingsSectionWrapper<S, C>> list, S section, int sectionPosition) {
        list.add(new UserBookingsSectionWrapper<S, C>(section, sectionPosition));

        List<UserBookingEntity> childItemList = section.getChildItems();

        for (int i = 0; i < childItemList.size(); i++) {
            list.add(new
                    UserBookingsSectionWrapper(childItemList.get(i), sectionPosition, i));
        }
    }

    private List<UserBookingsSectionWrapper<S, C>> generateFlatItemList(List<S> sectionItemList) {
        List<UserBookingsSectionWrapper<S, C>> list = new ArrayList<>();

        for(int i = 0; i < sectionItemList.size(); i++) {
            S section = sectionItemList.get(i);

            generateSectionWrapper(list, section, i);
        }

        return list;
    }

    @Override
    public int getItemCount() {
        return flatItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return flatItemList.get(position).isSection() ? SECTION_VIEW_TYPE : CHILD_VIEW_TYPE;
    }

    public boolean isSectionViewType(int viewType) {
        return viewType == SECTION_VIEW_TYPE;
    }

    public void insertNewSection(S section) {
        // Appends the section after the existing ones.
        insertNewSection(section, sectionItemList.size());
    }

    public void insertNewSection(S section, int sectionPosition) {
        // A position equal to the current size is allowed and appends; anything outside 0 to size
        // throws before the list changes.
        if (sectionPosition > sectionItemList.size() || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , " +
                    "Size is " + sectionItemList.size());
        }

        sectionItemList.add(sectionPosition, section);
        notifyDataChanged(sectionItemList);
    }

    public void removeSection(int sectionPosition) {
        // Valid positions run from 0 to size minus 1, so on an empty section list every position
        // throws.
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("sectionPosition =  " + sectionPosition + " , " +
                    "Size is " + sectionItemList.size());
        }

        sectionItemList.remove(sectionPosition);
        notifyDataChanged(sectionItemList);
    }

    public void insertNewChild(UserBookingEntity child, int sectionPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " +
                    "Size is " + sectionItemList.size());
        }

        // Uses the section's current child count as the position, so the child is appended at the
        // end of that section.
        insertNewChild(child, sectionPosition, sectionItemList.get(sectionPosition).getChildItems().size());
    }

    public void insertNewChild(UserBookingEntity child, int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " +
                    "Size is " + sectionItemList.size());
        }

        // A childPosition equal to the child count is accepted and appends, as in
        // insertNewSection.
        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , " +
                    "Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().add(childPosition, child);
        notifyDataChanged(sectionItemList);
    }

    public void removeChild(int sectionPosition, int childPosition) {
        if (sectionPosition > sectionItemList.size() - 1 || sectionPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid sectionPosition =  " + sectionPosition + " , " +
                    "Size is " + sectionItemList.size());
        }

        // Unlike insertion, the last valid position here is the child count minus 1.
        if (childPosition > sectionItemList.get(sectionPosition).getChildItems().size() - 1 || childPosition < 0) {
            throw new IndexOutOfBoundsException("Invalid childPosition =  " + childPosition + " , " +
                    "Size is " + sectionItemList.get(sectionPosition).getChildItems().size());
        }

        sectionItemList.get(sectionPosition).getChildItems().remove(childPosition);

        notifyDataChanged(sectionItemList);
    }

    /**
     * Rebuilds from the list argument rather than the field; every call in this class passes
     * sectionItemList. notifyDataSetChanged rebinds all rows, so no per-item change animations
     * run.
     */
    public void notifyDataChanged(List<S> sectionItemList) {
        flatItemList = new ArrayList<>();
        flatItemList = generateFlatItemList(sectionItemList);
        notifyDataSetChanged();
    }
}
