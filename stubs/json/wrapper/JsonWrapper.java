// Stand-in for JsonWrapper (json.wrapper), a private JSON helper not served by Maven Central: a thin wrapper over org.json.
package json.wrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps one JSON value: an object, an array, a plain value or nothing (a missing key). Wrappers of
 * parts share the parsed data, so changing an array through a wrapper changes its parent too.
 */
public class JsonWrapper {

    /** The wrapped array, or null when the value is not an array. */
    public JSONArray array;

    private final Object value;

    /** Parses JSON text; empty or unreadable text gives an empty object. */
    public JsonWrapper(String json) {
        this((Object) parse(json));
    }

    /** Wraps a value: another wrapper's value, a JSONObject, a JSONArray or a plain value. */
    public JsonWrapper(Object value) {
        if (value instanceof JsonWrapper) {
            value = ((JsonWrapper) value).value;
        }
        this.value = value == JSONObject.NULL ? null : value;
        this.array = this.value instanceof JSONArray ? (JSONArray) this.value : null;
    }

    /** The value under the key; wraps nothing when the key is missing or this is not an object. */
    public JsonWrapper get(String key) {
        return new JsonWrapper(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /** The array element at the index; wraps nothing when out of range or this is not an array. */
    public JsonWrapper item(int index) {
        return new JsonWrapper(array != null ? array.opt(index) : null);
    }

    /** The number of array elements (or object keys); 0 for anything else. */
    public int length() {
        if (array != null) {
            return array.length();
        }
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    /** The value as text; "" when there is no value. */
    public String asString() {
        return value == null ? "" : value.toString();
    }

    /** Removes the array element at the index. */
    public void remove(int index) {
        requireArray().remove(index);
    }

    /** Appends an object to the array. */
    public void add(JSONObject object) {
        requireArray().put(object);
    }

    /** The JSON text of the value ("null" when there is none). */
    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return value.toString();
    }

    private JSONArray requireArray() {
        if (array == null) {
            throw new IllegalStateException("not a JSON array: " + this);
        }
        return array;
    }

    private static Object parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            Object parsed = new JSONTokener(json).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                return parsed;
            }
        } catch (JSONException e) {
            // unreadable text: fall through to an empty object
        }
        return new JSONObject();
    }
}
