package B.A.A.L;

import B.A.A.LocalizedStrings;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/** Loads and caches the program's string bundles (properties resources named like classes). */
public final class LocalizedStringsCache {
  private static final LocalizedStringsCache INSTANCE = new LocalizedStringsCache();
  private final Map<String, LocalizedStrings> bundles = new ConcurrentHashMap<>();

  public static LocalizedStringsCache getInstance() {
    return INSTANCE;
  }

  public LocalizedStrings forBundle(String bundleName) {
    return bundles.computeIfAbsent(bundleName, name -> new LocalizedStrings(ResourceBundle.getBundle(name)));
  }

  /** Strings of a unit, from the bundle it names. */
  public LocalizedStrings forUnit(B.A.A.V.Unit unit) {
    return forBundle(unit.bundle());
  }
}
