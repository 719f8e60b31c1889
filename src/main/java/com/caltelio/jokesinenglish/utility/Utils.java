package com.caltelio.jokesinenglish.utility;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class Utils {

    /** The joke categories, in list order. Each name is a category of assets/jokes.txt. */
    public static final ArrayList<String> allOptionsList =
            new ArrayList<>(Arrays.asList("Animals", "School", "Doctors", "Food"));

    /** True when the active network is connected. */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Sends the text as plain text to the WhatsApp app. */
    public static void shareOnWhtsApp(Context context, String text) {
        Intent intent = textIntent(text);
        intent.setPackage("com.whatsapp");
        context.startActivity(intent);
    }

    /** Offers the text as plain text to any app that shares it. */
    public static void shareQuote(Context context, String text) {
        context.startActivity(Intent.createChooser(textIntent(text), "Share via"));
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
