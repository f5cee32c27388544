package app.sequence;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.util.List;

/**
 * Static entry points that forward each sequence operation unchanged to SequencesKtBase, including
 * joinToString's limit, truncation marker, transform, mask and trailing object arguments. The
 * methods add no logic, so laziness, errors and results are exactly those of the base
 * implementations.
 */
public final class SequencesKt extends SequencesKtBase {

    public SequencesKt() {}

    public static String joinToString(
            Sequence sequence,
            CharSequence separator,
            CharSequence prefix,
            CharSequence postfix,
            int limit,
            CharSequence truncated,
            Function1 transform,
            int mask,
            Object obj) {
        String result = SequencesKtBase.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, obj);
        return result;
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequencesKtBase.toList(sequence);
    }

    public static <T> Sequence<T> take(Sequence<? extends T> sequence, int n) {
        return SequencesKtBase.take(sequence, n);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKtBase.map(sequence, transform);
    }

    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        return SequencesKtBase.asIterable(sequence);
    }
}
