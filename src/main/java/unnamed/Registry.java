/*
 * String-keyed store of StoredValue entries. Registering under an existing key calls onReplaced on
 * the displaced value, and clearAll clears each value before it empties the map.
 */
package unnamed;

import java.util.HashMap;

public class Registry {

    public final HashMap<String, StoredValue> entries = new HashMap<>();

    public final void register(String key, StoredValue value) {
        // HashMap.put returns the previous value, or null for a new key.
        StoredValue oldValue = entries.put(key, value);
        if (oldValue != null) {
            oldValue.onReplaced();
        }
    }

    public final StoredValue lookup(String key) {
        return entries.get(key);
    }

    public final void clearAll() {
        for (StoredValue stack : entries.values()) {
            stack.clear();
        }
        entries.clear();
    }
}
