/*
 * Gives the expiry years offered for a card, a fixed run of years counting up from the current
 * calendar year, and formats epoch milliseconds with a caller-given pattern in the device's
 * default locale.
 */
package com.go247.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Length of the year list: a current year Y gives Y through Y + 19.
     */
    private static final int CARD_VALIDITY_YEARS = 20;
    private static final DateUtils INSTANCE = new DateUtils();

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Expiry years a card can have: this year and the ones after it.
     */
    public static String[] getValidityYearsForCard() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[CARD_VALIDITY_YEARS];
        for (int i = 0; i < CARD_VALIDITY_YEARS; i++) {
            years[i] = String.valueOf(thisYear + i);
        }
        return years;
    }

    public String getDateFromLong(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }
}
