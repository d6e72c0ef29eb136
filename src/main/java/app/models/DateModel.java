/*
 * Serializable date record: the constructor throws if any of its three arguments is null, but it
 * keeps only date and drops the timezone type and timezone after the check.
 */
package app.models;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class DateModel implements Serializable {
    public final String date;

    public DateModel(String date, String timezoneType, String timezone) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(timezoneType, "timezone_type");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        this.date = date;
    }
}
