package app.sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Lazily maps each element of a source sequence through a transformer function. Each call to
 * iterator starts a new source iterator. next applies the transformer to one element at the time
 * it is requested, and hasNext simply delegates to the source. Nothing is cached, so iterating
 * twice runs the transformer again for every element, and the result is read-only.
 */
public final class TransformingSequence<T, R> implements Sequence<R> {

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        source = (Sequence<T>)sequence;
        this.transformer = (Function1<T, R>)transformer;
    }

    public Iterator<R> iterator() {
        return new TransformingIterator();
    }

    public static final Sequence getSource(TransformingSequence sequence) {
        return ((TransformingSequence) sequence).source;
    }

    public static final Function1 getTransformer(TransformingSequence sequence) {
        return ((TransformingSequence) sequence).transformer;
    }

    private final Sequence<T> source;
    private final Function1<T, R> transformer;

    private final class TransformingIterator implements Iterator<R>, KMappedMarker {

        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        public R next() {
            Function1<T, R> function1;
            function1 = getTransformer(TransformingSequence.this);
            // Fetches the transformer through the static accessor and applies it to exactly one
            // source element. The call fails in the same way as the source's next when no elements
            // remain.
            return (R) function1.invoke(this.iterator.next());
        }

        private final Iterator<T> iterator;

        TransformingIterator() {
            this.iterator = getSource(TransformingSequence.this).iterator();
        }
    }
}
