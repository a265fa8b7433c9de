/*
 * Gson model for the "capping" JSON object: an integer blacklist flag plus four integer limits
 * keyed second, minute, hour and day. Only the blacklist flag is readable from outside, while
 * equals, hashCode and toString cover all five fields so two instances parsed from the same values
 * compare and hash alike.
 */
package io.vallavik.sdk.adnetwork.models.container;

import com.google.gson.annotations.SerializedName;

public final class Capping {

    /**
     * Kept as an int rather than a boolean because the JSON value is numeric, and callers read it
     * through getIsBlacklist.
     */
    @SerializedName("blacklist")
    private int isBlacklist;

    @SerializedName("second")
    private int second;

    @SerializedName("minute")
    private int minute;

    @SerializedName("hour")
    private int hour;

    @SerializedName("day")
    private int day;

    public final int getIsBlacklist() {
        return this.isBlacklist;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Capping)) return false;

        final Capping capping = (Capping) other;

        if (this.isBlacklist != capping.isBlacklist) return false;
        if (this.second != capping.second) return false;
        if (this.minute != capping.minute) return false;
        if (this.hour != capping.hour) return false;
        return this.day == capping.day;
    }

    @Override
    public final int hashCode() {
        // Polynomial hash over the fields in declaration order, e.g. isBlacklist=1 and every other
        // field 0 gives 1*31^4 = 923521.
        int result = this.isBlacklist;
        result = 31 * result + this.second;
        result = 31 * result + this.minute;
        result = 31 * result + this.hour;
        result = 31 * result + this.day;
        return result;
    }

    @Override
    public final String toString() {
        final String TAG = "Capping(";
        return TAG +
                "isBlacklist=" + this.isBlacklist +
                ", second=" + this.second +
                ", minute=" + this.minute +
                ", hour=" + this.hour +
                ", day=" + this.day +
                ")";
    }
}
