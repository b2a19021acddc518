/*
 * Keeps ints and floats in separate HashMaps, so one key can hold a value of each type. Values
 * last only as long as the instance.
 */
package app.galvilix;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key-value store for string, int and float values.
 */
public class ValueStore {

    Map<String, String> stringValues;
    Map<String, Integer> intValues;
    Map<String, Float> floatValues;

    public ValueStore() {
        stringValues = new HashMap<>();
        intValues = new HashMap<>();
        floatValues = new HashMap<>();
    }

    public void putFloat(String key, float value) {
        floatValues.put(key, value);
    }

    public void putInt(String key, int value) {
        intValues.put(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        // A missing key returns defaultValue. The map is read twice, once to test for null and
        // once to unbox the value.
        return floatValues.get(key) != null ? floatValues.get(key) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return intValues.get(key) != null ? intValues.get(key) : defaultValue;
    }
}
