package app.lookup;

import app.functions.Function1;

/**
 * Both a holder of V and a function from a receiver T to that value.
 */
public interface ValueSource<T, V> extends ValueSourceBase<V>, Function1<T, V>
{
    Source<T, V> source();
    
    V get(final T receiver);
    
    public interface Source<T, V> extends SourceMember, Function1<T, V>
    {
    }
}
