/*
 * Wraps a source sequence and yields it without its first count elements. Skipping is lazy: each
 * iterator starts a new source iterator and discards the leading elements only on its first
 * hasNext or next. drop merges a further skip into one count over the same source, so chained
 * drops do not nest wrappers.
 */
package app.sequence;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class LimitedSequence<T> implements Sequence<T>, DroppableSequence<T> {

    /**
     * A negative count is rejected; zero yields the source unchanged.
     */
    public LimitedSequence(Sequence<? extends T> sequence, int count) {
        source = (Sequence<T>)sequence;
        this.count = count;
        if (count < 0) {
            throw new IllegalArgumentException((new StringBuilder())
                    .append("count must be non-negative, but was ")
                    .append(count)
                    .append(".")
                    .toString());
        }
    }

    public Iterator<T> iterator() {
        return new LimitedIterator(this);
    }

    @Override
    public Sequence<T> drop(int n) {
        // The counts add up, so count 3 followed by drop(2) skips 5 from the source. If the sum
        // overflows int and turns negative, the code wraps this sequence instead, so the skips are
        // applied in two stages.
        int total = count + n;
        Object object;
        if(total < 0){
            object = new LimitedSequence<T>(this, n);
        }else{
            object = new LimitedSequence<T>(source, total);
        }

        return (Sequence<T>)object;
    }

    public static final Sequence getSource(LimitedSequence sequence) {
        return ((LimitedSequence) sequence).source;
    }

    public static final int getCount(LimitedSequence sequence) {
        int i = ((LimitedSequence)sequence).count;
        return i;
    }

    private final Sequence<T> source;
    private final int count;

    private final class LimitedIterator implements Iterator<T>, KMappedMarker {

        private int remaining;
        private final Iterator<T> iterator;

        LimitedIterator(LimitedSequence<T> sequence) {
            this.iterator = getSource(sequence).iterator();
            // Each iterator gets its own remaining counter, so iterating the sequence twice skips
            // the elements again.
            this.remaining = getCount(sequence);
        }

        // Discards the elements that are still to be dropped.
        private final void skip()
        {
            // Stops early when the source runs out, so count 10 on a four-element source yields
            // nothing. Once remaining reaches 0, later calls do nothing.
            for (; remaining > 0 && iterator.hasNext(); --remaining)
            {
                iterator.next();
            }

        }

        public boolean hasNext()
        {
            skip();
            return iterator.hasNext();
        }

        public T next()
        {
            skip();
            return iterator.next();
        }

        public void remove()
        {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
