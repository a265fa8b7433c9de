package time;

/** Splits a count of seconds into units: what is left after the whole larger units, in smaller units. */
public final class TimeSplitter {
    private TimeSplitter() {
    }

    /** (total - whole * wholeSize) / partSize: e.g. the minutes left after the whole hours. */
    public static int splitRemainder(int whole, int wholeSize, int total, int partSize) {
        return (total - whole * wholeSize) / partSize;
    }
}
