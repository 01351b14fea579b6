package com.torrebex.hyperdroid.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Dates {

    // Today's date in the given pattern and language
    public static String getDateFormatted(Locale locale, String pattern) {
        return new SimpleDateFormat(pattern, locale).format(new Date());
    }

    // Last-modified date of a file, as the explorer's details view shows it
    public static String getDateFormattedFile(long lastModified) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date(lastModified));
    }
}
