/*
 * Subclasses must handle date taps; the month-change, long-press and view-created callbacks do
 * nothing unless overridden.
 */
package com.gartavik.users.Caldroid.caldroid_lib;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of CaldroidFragment. Months are 1 to 12.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    public void onCaldroidViewCreated() {
    }
}
