/*
 * Rendering hints for node painting. Key ā with value ĕ switches port painting off, key ą with value
 * ĉ switches label painting off. A view stores its zB under a third key; Ă(gfx) reads it back, and
 * ą(gfx) tells that the graphics paints for a view, where hot spots are shown.
 */
package y.I;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class mB {
  private static final class Key extends RenderingHints.Key {
    private final Class<?> type;

    Key(int id, Class<?> type) {
      super(id);
      this.type = type;
    }

    public boolean isCompatibleValue(Object value) {
      return value == null || type.isInstance(value);
    }
  }

  public static final RenderingHints.Key ā = new Key(1, String.class);
  public static final RenderingHints.Key ą = new Key(2, String.class);
  static final RenderingHints.Key INFO = new Key(3, zB.class);
  public static final Object ĕ = "ports off";
  public static final Object ĉ = "labels off";

  private mB() {
  }

  public static zB Ă(Graphics2D gfx) {
    Object info = gfx.getRenderingHint(INFO);
    return info instanceof zB ? (zB) info : null;
  }

  public static void install(Graphics2D gfx, zB info) {
    gfx.setRenderingHint(INFO, info);
  }

  public static boolean ą(Graphics2D gfx) {
    return Ă(gfx) != null;
  }
}
