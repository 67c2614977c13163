/*
 * Holds one class's settings under keys carrying that class's prefix. put keeps the value in
 * memory and writes its toString text through SettingsStore at once. get prefers the in-memory
 * value and otherwise parses the stored text into String, Boolean, Integer or Double.
 */
package B.A.A.W;

import java.util.HashMap;
import java.util.Map;

/** Settings of one class: values by key, kept in memory and stored as text through SettingsStore. */
public final class ClassSettings {
  private final SettingsStore store;
  private final String prefix;
  private final Map<String, Object> values = new HashMap<>();

  ClassSettings(SettingsStore store, String prefix) {
    this.store = store;
    this.prefix = prefix;
  }

  public synchronized <T> T get(String key, Class<T> type) {
    Object value = values.get(key);
    // An in-memory value of another type is passed over. After put("n", 12), get("n",
    // String.class) reads the stored text "12".
    if (type.isInstance(value)) {
      return type.cast(value);
    }
    String text = store.read(prefix + key);
    if (text == null) {
      return null;
    }
    if (type == String.class) {
      return type.cast(text);
    }
    // Any text other than "true", ignoring case, reads as false.
    if (type == Boolean.class) {
      return type.cast(Boolean.valueOf(text));
    }
    try {
      if (type == Integer.class) {
        return type.cast(Integer.valueOf(text));
      }
      if (type == Double.class) {
        return type.cast(Double.valueOf(text));
      }
    } catch (NumberFormatException e) {
      // Unparseable numbers and unsupported types give null, just as a missing key does.
      return null;
    }
    return null;
  }

  public synchronized void put(String key, Object value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
    // A null value removes the key both in memory and in the store.
    store.write(prefix + key, value == null ? null : value.toString());
  }
}
