package app.sequence;

import kotlin.sequences.Sequence;

/** A sequence that can skip more of its leading elements in itself, without wrapping. */
public interface DroppableSequence<T> extends Sequence<T> {

    /** The elements after the first n of this sequence. */
    Sequence<T> drop(int n);
}
