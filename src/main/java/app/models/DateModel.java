package app.models;

import java.io.Serializable;

import runtime.Preconditions;

public final class DateModel implements Serializable {
    public final String date;

    /**
     * Rejects a null argument. timezoneType arrives as text, converted in Mail.fromMailData.
     */
    public DateModel(String date, String timezoneType, String timezone) {
        Preconditions.checkArgumentNotNull(date, "date");
        Preconditions.checkArgumentNotNull(timezoneType, "timezone_type");
        Preconditions.checkArgumentNotNull(timezone, "timezone");
        this.date = date;
    }
}
