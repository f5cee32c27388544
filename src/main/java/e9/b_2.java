package e9;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class b_2 extends IntIterator {
    private final int d;
    private boolean e;
    private final int g;
    private int f;

    /**
     * Yields first, first + step, and so on up to last inclusive. Only an exact match with last
     * ends iteration, so last must be reachable in whole steps. Example: (1, 7, 3) yields 1, 4, 7.
     */
    public b_2(int first, int last, int step) {
        this.g = step;
        this.d = last;
        boolean hasNext = true;
        // A step of zero or less counts as descending here.
        if (step <= 0 ? first < last : first > last) {
            hasNext = false;
        }
        this.e = hasNext;
        this.f = !hasNext ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.f;
        if (value == this.d) {
            if (this.e) {
                this.e = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.f = value + this.g;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.e;
    }
}
