/*
 * Steps through an int arithmetic progression one value at a time. The constructor uses the bounds
 * and the step's sign to decide whether any value is left, and nextInt returns the current value
 * and advances it until it equals the last element.
 */
package e9;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    /**
     * The stop value is matched by equality, and hasNext turns false only after this value has
     * been returned.
     */
    private final int finalElement;
    private boolean hasNext;
    private final int step;
    private int next;

    /**
     * Yields first, first + step, and so on up to last inclusive. Only an exact match with last
     * ends iteration, so last must be reachable in whole steps. Example: (1, 7, 3) yields 1, 4, 7.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean hasNext = true;
        // A step of zero or less counts as descending here.
        if (step <= 0 ? first < last : first > last) {
            hasNext = false;
        }
        this.hasNext = hasNext;
        // An empty iterator sets next to last, so a first nextInt call sees the final value with
        // hasNext already false and throws.
        this.next = !hasNext ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.finalElement) {
            // Reaching the final value returns it once and clears the flag, and the next call
            // meets the same value and throws. With (1, 7, 3), the call that returns 7 clears the
            // flag.
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            // Only values short of the final one advance, so next stays on the final value once it
            // is reached.
            this.next = value + this.step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
