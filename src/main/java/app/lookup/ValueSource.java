/*
 * Joins a Kotlin property with a one-argument function from T to V, and source() returns a Source
 * that is a getter and a function.
 */
package app.lookup;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

public interface ValueSource<T, V> extends KProperty<V>, Function1<T, V>
{
    Source<T, V> source();
    
    V get(final T receiver);
    
    public interface Source<T, V> extends KProperty.Getter<V>, Function1<T, V>
    {
    }
}
