/*
 * Copies the given map into its own LinkedHashMap, keeping its order. keys() is a live view of
 * that copy, and get returns null for absent keys.
 */
package model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A record nested in a DataObject (or in another record), written as a JSON object of its own. */
public class DataRecord {
    private final Map<String, Object> values;

    public DataRecord(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Object get(String key) {
        return values.get(key);
    }
}
