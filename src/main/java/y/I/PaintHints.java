/*
 * Rendering hints for node painting. Key KEY_PORTS with value VALUE_PORTS_OFF switches port painting off, key KEY_LABELS with value
 * VALUE_LABELS_OFF switches label painting off. A view stores its RenderInfo under a third key; getRenderInfo(gfx) reads it back, and
 * paintsForView(gfx) tells that the graphics paints for a view, where hot spots are shown.
 */
package y.I;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class PaintHints {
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

  public static final RenderingHints.Key KEY_PORTS = new Key(1, String.class);
  public static final RenderingHints.Key KEY_LABELS = new Key(2, String.class);
  static final RenderingHints.Key INFO = new Key(3, RenderInfo.class);
  public static final Object VALUE_PORTS_OFF = "ports off";
  public static final Object VALUE_LABELS_OFF = "labels off";

  private PaintHints() {
  }

  public static RenderInfo getRenderInfo(Graphics2D gfx) {
    Object info = gfx.getRenderingHint(INFO);
    return info instanceof RenderInfo ? (RenderInfo) info : null;
  }

  public static void install(Graphics2D gfx, RenderInfo info) {
    gfx.setRenderingHint(INFO, info);
  }

  public static boolean paintsForView(Graphics2D gfx) {
    return getRenderInfo(gfx) != null;
  }
}
