package e9;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class c_2 extends IntProgression {
    /**
     * Shared empty range, since 1 is greater than 0.
     */
    private static final c_2 h = new c_2(1, 0);
    public static final a_2 i = new a_2(null);

    public static final class a_2 {
        private a_2() {
        }

        public final c_2 a() {
            return c_2.n();
        }

        public /* synthetic */ a_2(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public c_2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final c_2 n() {
        return h;
    }

    /**
     * All empty ranges are equal whatever their bounds, so 5..3 equals 2..1.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof c_2) {
            if (!isEmpty() || !((c_2) obj).isEmpty()) {
                c_2 range = (c_2) obj;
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
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public Integer r() {
        return Integer.valueOf(getFirst());
    }

    public Integer p() {
        return Integer.valueOf(getLast());
    }
}
