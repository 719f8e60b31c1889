/*
 * Binds a list of strings to the platform's one-line list item layout, so each string becomes the
 * text of one row.
 */
package com.caltelio.jokesinenglish.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per category, showing its name.
 */
public class StatusListAdapter extends ArrayAdapter<String> {

    public StatusListAdapter(Context context, ArrayList<String> statusArrayList) {
        super(context, android.R.layout.simple_list_item_1, statusArrayList);
    }
}
