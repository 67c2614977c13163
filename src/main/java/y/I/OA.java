/*
 * Generic node realizer: the node is drawn by a painter NodePainter and hit-tested by a ContainsTest; without a ContainsTest the
 * box test of IA applies. Copies share painter and test.
 */
package y.I;

import java.awt.Graphics2D;

public class OA extends IA {
  /** Contains test of a generic realizer. */
  public interface ContainsTest {
    boolean contains(IA realizer, double x, double y);
  }

  private final NodePainter painter;
  private final ContainsTest test;

  public OA(NodePainter painter, ContainsTest test) {
    this.painter = painter;
    this.test = test;
  }

  public OA(IA original) {
    super(original);
    painter = original instanceof OA ? ((OA) original).painter : null;
    test = original instanceof OA ? ((OA) original).test : null;
  }

  public IA createCopy(IA original) {
    return new OA(original);
  }

  public boolean contains(double x, double y) {
    return test != null ? test.contains(this, x, y) : super.contains(x, y);
  }

  public void paintNode(Graphics2D gfx) {
    if (painter == null) {
      super.paintNode(gfx);
      return;
    }
    painter.paint(this, gfx, isSelected());
    if (isSelected() && PaintHints.paintsForView(gfx)) paintHotSpots(gfx);
    if (!PaintHints.VALUE_LABELS_OFF.equals(gfx.getRenderingHint(PaintHints.KEY_LABELS))) paintText(gfx);
  }
}
