package B.A.A.L;

import B.A.A.I_2;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/** Loads and caches the program's string bundles (properties resources named like classes). */
public final class D_2 {
  private static final D_2 INSTANCE = new D_2();
  private final Map<String, I_2> bundles = new ConcurrentHashMap<>();

  public static D_2 ā() {
    return INSTANCE;
  }

  public I_2 Ă(String bundleName) {
    return bundles.computeIfAbsent(bundleName, n -> new I_2(ResourceBundle.getBundle(n)));
  }

  /** Strings of a unit, from the bundle it names. */
  public I_2 ā(B.A.A.V.Unit unit) {
    return Ă(unit.bundle());
  }
}
