/*
 * Date subclass that keeps nanoseconds since the epoch alongside the whole milliseconds Date
 * stores. The time is read from System.nanoTime shifted by an offset that TimeBase fixes once, and
 * equality and hashing both use the extra nanoseconds.
 */
package app.http;

import java.util.Date;

public final class PreciseDate extends Date {

    public final long nanos;

    public PreciseDate(int ignored) {
        // Both public constructors end here, so every instance records the current time; the int
        // argument only selects this overload.
        this(System.nanoTime() + TimeBase.nanoOffset);
    }

    public PreciseDate() {
         this(0);
    }

    private PreciseDate(long nanos) {
        // Date keeps whole milliseconds, e.g. 1,500,000 ns becomes 1 ms; the remaining 500,000 ns
        // survive only in nanos.
        super(nanos / 1000000);
        this.nanos = nanos;
    }

    @Override
    public final boolean equals(Object o) {
        // A plain Date matches only when its milliseconds agree and nanos has no sub-millisecond
        // remainder.
        if (o instanceof PreciseDate) {
            return ((PreciseDate) o).nanos == this.nanos;
        } else return o instanceof Date && super.equals(o) && this.nanos % 1000000 == 0L;
    }

    @Override
    public final int hashCode() {
        int base = super.hashCode();
        return 31 * base + (int) (this.nanos ^ this.nanos >>> 32);
    }

    public static final class TimeBase {
        public static final int marker;
        // Offset that turns System.nanoTime() into nanoseconds since the epoch
        public static final long nanoOffset;
        
        static {
            marker = 0;
            // Wall-clock time in nanoseconds minus the nanoTime reading, so any later nanoTime
            // plus this offset gives epoch nanoseconds.
            nanoOffset = System.currentTimeMillis() * 1000000 - System.nanoTime();
        }
    }
}
