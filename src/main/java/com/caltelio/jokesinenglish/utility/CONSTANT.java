package com.caltelio.jokesinenglish.utility;

public class CONSTANT {

    /** The store page listing the maker's other apps. */
    public static final String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Caltelio";
}
