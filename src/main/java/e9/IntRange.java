/*
 * Represents a closed int range with step 1 on top of IntProgression. It adds value equality in
 * which every empty range is equal, a hash that matches it, a first..last string, and one shared
 * empty instance reached through empty() or the Companion.
 */
package e9;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    /**
     * Shared empty range, since 1 is greater than 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);
    /**
     * The Companion mirrors a Kotlin companion object, so callers reach the empty range as
     * IntRange.Companion.getEMPTY().
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final IntRange getEMPTY() {
            return IntRange.empty();
        }

        /**
         * The marker argument only gives this constructor a different signature from the private
         * one, and its value is ignored.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public IntRange(int start, int endInclusive) {
        // The step is fixed at 1, so the range counts upward and is empty when start is greater
        // than endInclusive.
        super(start, endInclusive, 1);
    }

    public static final IntRange empty() {
        return EMPTY;
    }

    /**
     * All empty ranges are equal whatever their bounds, so 5..3 equals 2..1.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Bounds are compared unless both ranges are empty, so an empty range and a non-empty
            // one always fail the comparison.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange range = (IntRange) obj;
                if (getFirst() != range.getFirst() || getLast() != range.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals.
        if (isEmpty()) {
            return -1;
        }
        // Example: 1..3 hashes to 1 * 31 + 3 = 34; a multiply that overflows only changes how the
        // hashes spread.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Empty ranges still print their bounds, so EMPTY prints as 1..0.
        return getFirst() + ".." + getLast();
    }

    /**
     * Boxes the bound for callers that need an object rather than an int.
     */
    public Integer getStart() {
        return Integer.valueOf(getFirst());
    }

    public Integer getEndInclusive() {
        return Integer.valueOf(getLast());
    }
}
