/*
 * Render information a view GraphView attaches to its graphics: the screen transform in effect before the
 * world transform was applied (getScreenTransform()) and the view itself (getView()).
 */
package y.I;

import java.awt.geom.AffineTransform;

public class RenderInfo {
  private final AffineTransform screen;
  private final GraphView view;

  public RenderInfo(AffineTransform screen, GraphView view) {
    this.screen = screen;
    this.view = view;
  }

  public AffineTransform getScreenTransform() { return screen; }
  public GraphView getView() { return view; }
}
