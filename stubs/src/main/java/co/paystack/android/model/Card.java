/*
 * Stand-in (stubs/) for the Paystack Android SDK: a card and its checks (Luhn number, CVC,
 * expiry not past).
 */
package co.paystack.android.model;

import java.util.Calendar;

/**
 * Builder only wraps the private constructor, which turns a null number into an empty string and
 * strips whitespace; the setters can change CVC and expiry later; isValid needs all three checks,
 * a two-digit year such as 27 counting as 2027.
 */
public class Card {
    private final String number;
    private String cvc;
    private int expiryMonth;
    private int expiryYear;

    private Card(String number, int expiryMonth, int expiryYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("\\s", "");
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public static class Builder {
        private final Card card;

        public Builder(String number, int expiryMonth, int expiryYear, String cvc) {
            card = new Card(number, expiryMonth, expiryYear, cvc);
        }

        public Card build() {
            return card;
        }
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    /**
     * 12 to 19 digits passing the Luhn check.
     */
    public boolean validNumber() {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public boolean validCVC() {
        return cvc != null && cvc.matches("\\d{3,4}");
    }

    /**
     * A month 1 to 12 of a year (two or four digits) that has not ended.
     */
    public boolean validExpiryDate() {
        int year = expiryYear < 100 ? 2000 + expiryYear : expiryYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return expiryMonth >= 1 && expiryMonth <= 12
                && (year > thisYear || (year == thisYear && expiryMonth >= now.get(Calendar.MONTH) + 1));
    }

    public boolean isValid() {
        return validNumber() && validCVC() && validExpiryDate();
    }
}
