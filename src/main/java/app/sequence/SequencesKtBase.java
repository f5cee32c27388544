/*
 * Static helpers over Kotlin Sequences for Java callers. Every method except map passes straight
 * through to kotlin.sequences.SequencesKt. map instead wraps the source in TransformingSequence,
 * so nothing is transformed until the result is iterated.
 */
package app.sequence;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * The sequence operations behind SequencesKt. map is lazy through TransformingSequence; the others
 * are kotlin-stdlib's.
 */
public class SequencesKtBase {

    /**
     * Kotlin's default-arguments form: each set bit of mask puts that parameter's default in place
     * of the given value (1 separator ", ", 2 prefix "", 4 postfix "", 8 limit -1, 16 truncated
     * "...", 32 transform none). obj is unused.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix,
                                      int limit, CharSequence truncated, Function1 transform, int mask, Object obj) {
        // The bits are independent, so callers can mix given and default values. mask 62
        // (2+4+8+16+32) keeps only the given separator: with "; " over 1, 2, 3 it yields "1; 2;
        // 3".
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        if ((mask & 32) != 0) transform = null;
        // A limit of -1 means no limit, so truncated is only used when a non-negative limit cuts
        // the sequence short.
        return kotlin.sequences.SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        // Iterates the whole sequence, so an endless sequence never returns.
        return kotlin.sequences.SequencesKt.toList(sequence);
    }

    /** The first n elements; n must not be negative. */
    public static <T> Sequence<T> take(Sequence<? extends T> sequence, int n) {
        // Lazy: elements are pulled only as the result is iterated, and at most n of them.
        return kotlin.sequences.SequencesKt.take(sequence, n);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        // Builds no elements now; transform runs on each element only as the returned sequence is
        // iterated.
        return new TransformingSequence<T, R>(sequence, transform);
    }

    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        // Wraps the sequence without iterating it, so Java for-each loops can walk it lazily.
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }
}
