/*
 * Immutable value for one row of a flattened section list. Each instance is built either by the
 * two-argument constructor as a header or by the three-argument one as a child, and isSection
 * tells readers which getter holds data.
 */
package com.gartavik.users.fragments.Profile.MyBookings;

/**
 * One row of the flat list of UserBookingsSectionRecyclerViewAdapter: either a section or a child
 * at childPosition within its section.
 */
public class UserBookingsSectionWrapper<S, C> {

    private final boolean isSection;
    private final S section;
    private final C child;
    private final int sectionPosition;
    private final int childPosition;

    public UserBookingsSectionWrapper(S section, int sectionPosition) {
        this.isSection = true;
        this.section = section;
        this.child = null;
        this.sectionPosition = sectionPosition;
        // A header has no child index, so -1 is stored; read getChildPosition only when isSection
        // is false.
        this.childPosition = -1;
    }

    public UserBookingsSectionWrapper(C child, int sectionPosition, int childPosition) {
        this.isSection = false;
        // The unused slot is null, so getSection on a child row and getChild on a header row both
        // return null.
        this.section = null;
        this.child = child;
        this.sectionPosition = sectionPosition;
        this.childPosition = childPosition;
    }

    public boolean isSection() {
        return isSection;
    }

    public S getSection() {
        return section;
    }

    public C getChild() {
        return child;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
