/*
 * Binds a list of strings to the card_quote layout; ArrayAdapter inflates that layout for each
 * item and puts the string into its cq_tvQuote view.
 */
package com.caltelio.jokesinenglish.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.caltelio.jokesinenglish.R;

import java.util.ArrayList;

/**
 * One card per joke, showing its text.
 */
public class SwipeStackAdapter extends ArrayAdapter<String> {

    public SwipeStackAdapter(Context context, ArrayList<String> quotesArrayList) {
        super(context, R.layout.card_quote, R.id.cq_tvQuote, quotesArrayList);
    }
}
