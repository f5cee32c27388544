/*
 * Keeps named values for JsonConverter to write, in the order of the given map. The constructor
 * copies that map into its own LinkedHashMap, so later changes to the caller's map do not reach
 * it.
 */
package model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The top-level data that JsonConverter writes as a JSON object: named values, in their order. */
public class DataObject {
    private final Map<String, Object> values;

    public DataObject(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object get(String key) {
        return values.get(key);
    }
}
