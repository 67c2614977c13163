/*
 * Paints the background of a view GraphView; the area is given in world coordinates.
 */
package y.I;

import java.awt.Graphics2D;

public interface BackgroundRenderer {
  void paint(Graphics2D gfx, int x, int y, int width, int height);
}
