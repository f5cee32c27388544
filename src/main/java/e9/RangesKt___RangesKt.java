/*
 * Holds int range helpers: clamping a value to one bound or to both, building descending and
 * half-open ranges, and changing a progression's step while keeping its direction.
 */
package e9;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

class RangesKt___RangesKt {
    /**
     * Example: coerceAtLeast(3, 5) gives 5 and coerceAtLeast(7, 5) gives 7.
     */
    public static final int coerceAtLeast(int value, int minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    /**
     * Example: coerceAtMost(9, 5) gives 5 and coerceAtMost(2, 5) gives 2.
     */
    public static final int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    /**
     * Clamps into minimumValue..maximumValue. Equal bounds are allowed, and a reversed pair
     * throws.
     */
    public static final int coerceIn(int value, int minimumValue, int maximumValue) {
        // The bounds are checked before the value is looked at, so a reversed pair throws whatever
        // the value is.
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
        if (value < minimumValue) {
            return minimumValue;
        }
        // Example: coerceIn(12, 0, 10) gives 10, coerceIn(-4, 0, 10) gives 0 and coerceIn(4, 0,
        // 10) gives 4.
        return value > maximumValue ? maximumValue : value;
    }

    /**
     * Counts down from from to to inclusive, and is empty when from is less than to.
     */
    public static final IntProgression downTo(int from, int to) {
        // Example: downTo(3, 1) yields 3, 2, 1.
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    /**
     * Keeps the direction of the given progression and only replaces the step size, which must be
     * positive.
     */
    public static final IntProgression step(IntProgression intProgression, int step) {
        // A null receiver throws, and the message names the Kotlin receiver parameter.
        Intrinsics.checkNotNullParameter(intProgression, "$this$step");
        // When the condition is false, this throws IllegalArgumentException naming the step, so a
        // step of zero or less never reaches fromClosedRange.
        RangesKt.checkStepIsPositive(step > 0, Integer.valueOf(step));
        IntProgression.Companion companion = IntProgression.Companion;
        int first = intProgression.getFirst();
        int last = intProgression.getLast();
        // A progression whose step is 0 or less counts as descending, and the new step takes that
        // sign. Example: downTo(10, 1) stepped by 3 becomes fromClosedRange(10, 1, -3), which
        // yields 10, 7, 4, 1.
        if (intProgression.getStep() <= 0) {
            step = -step;
        }
        return companion.fromClosedRange(first, last, step);
    }

    public static final IntRange until(int from, int to) {
        // Half-open, so until(0, 3) is 0..2. For Integer.MIN_VALUE, to - 1 would wrap to
        // Integer.MAX_VALUE, so the shared empty range is returned instead.
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
    }
}
