/*
 * Painter of an OA: draws the node described by the realizer passed in.
 */
package y.I;

import java.awt.Graphics2D;

public abstract class NodePainter {
  protected abstract void paint(IA realizer, Graphics2D gfx, boolean focused);
}
