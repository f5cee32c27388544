/*
 * Turns data objects, records, lists and plain values into trees that org.json can hold, by
 * walking the input recursively. toJsonValue is the single dispatch point: objects and records
 * become JSONObjects key by key, lists become JSONArrays element by element, and each nested value
 * goes back through toJsonValue. The same ItemSerializer is passed down every level, so DataItems
 * at any depth are turned to JSON by the caller's code.
 */
package app.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.DataItem;
import model.DataObject;
import model.DataRecord;

/**
 * Converts data objects into values that {@link JSONObject} accepts.
 */
public final class JsonConverter {

    /**
     * Serializes items that have no generic JSON form.
     */
    public interface ItemSerializer {
        JSONObject serialize(DataItem item);
    }

    /**
     * Elements keep their list order, and each one is converted through toJsonValue, so nested
     * lists become nested arrays.
     */
    private static JSONArray toJsonArray(List list, ItemSerializer itemSerializer) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object item : list) {
            jsonArray.put(toJsonValue(item, itemSerializer));
        }

        return jsonArray;
    }

    public static JSONObject toJsonObject(DataObject messageSystemData, ItemSerializer itemSerializer) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (String key : messageSystemData.keys()) {
            jsonObject.put(key, toJsonValue(messageSystemData.get(key), itemSerializer));
        }

        return jsonObject;
    }

    private static JSONObject recordToJsonObject(DataRecord record, ItemSerializer itemSerializer) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (String key : record.keys()) {
            jsonObject.put(key, toJsonValue(record.get(key), itemSerializer));
        }

        return jsonObject;
    }

    /**
     * Java null becomes JSONObject.NULL, so the key stays in its object. A DataItem with no
     * serializer yields null instead.
     */
    public static Object toJsonValue(Object object, ItemSerializer itemSerializer) throws JSONException {
        if (object == null) {
            return JSONObject.NULL;
        } else if (object instanceof String
                || object instanceof Boolean
                || object instanceof Double
                || object instanceof Float
                || object instanceof Integer
                || object instanceof Long) {
            return object;
        } else if (object instanceof DataItem) {
            return (itemSerializer != null) ? itemSerializer.serialize((DataItem) object) : null;
        } else if (object instanceof DataRecord) {
            return recordToJsonObject((DataRecord) object, itemSerializer);
        } else if (object instanceof List<?>) {
            return toJsonArray((List) object, itemSerializer);
        }

        // Any other type stops the whole conversion, for example a Short or a Map, since neither
        // is in the accepted list above.
        throw new IllegalArgumentException("Invalid object found for JSON serialization: " + object.toString());
    }
}
