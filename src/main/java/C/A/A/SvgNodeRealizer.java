/*
 * Paints an SvgModel into the bounds of the IA passed in and tests whether a point hits that node.
 * Painting happens only for visible nodes, and the node's x, y, width and height go to model.paint. contains
 * uses model.contains(x, y, bounds) when usingVisualBounds is set and model.isLoaded() is true, and an inclusive
 * box test otherwise. A realizer holds a single model, so it draws the same SvgModel for every node it
 * is used with.
 */
package C.A.A;

import java.awt.Graphics2D;
import java.net.URL;

import y.I.IA;
import y.I.OA;

/**
 * Painter and contains test for {@link y.I.OA} that renders an
 * {@link C.A.A.SvgModel}.
 * @see y.I.OA
 */
public class SvgNodeRealizer extends y.I.NodePainter implements OA.ContainsTest {
  private SvgModel model;

  /**
   * False by default, so hit tests use the box until setUsingVisualBounds(true) is called.
   */
  private boolean usingVisualBounds;
  
  /**
   * Creates a new instance with the given
   * svg url as source.
   * @param source the url of the svg to be displayed by this realizer.
   */
  public SvgNodeRealizer(final URL source) {
    model = new SvgModel(source);
  }
  
  /**
   * Creates a new instance with the given
   * SvgModel as data model.
   * @param svg the SvgModel model to visualize using this realizer.
   */
  public SvgNodeRealizer(final SvgModel svg) {
    model = svg;
  }

  /**
   * Paints the model within the bounds of the given realizer, if it is visible.
   * @param realizer the data object that defines the properties of this realizer.
   * @param gfx the <code>Graphics2D</code> device to use for painting.
   * @param focused <code>true</code> if the specified
   * node is the last one the user chose; <code>false</code> otherwise.
   * @see IA
   */
  protected void paint(final IA realizer, final Graphics2D gfx, final boolean focused) {
    if (realizer.isVisible()) {
      model.paint(gfx, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
    }
  }

  /**
   * Determines whether the given point lies inside the given realizer.
   * @param realizer the data object that defines the properties of this realizer.
   * @param x the x-coordinate of the queried point.
   * @param y the y-coordinate of the queried point.
   * @return <code>true</code> if and only if the given coordinates are inside of
   * the shape; <code>false</code> otherwise.
   */
  public boolean contains(final IA realizer, final double x, final double y) {
    // The shape test runs only when it is enabled and model.isLoaded() is true; otherwise the box test
    // below is used.
    if(isUsingVisualBounds() && model.isLoaded()) {
      return model.contains(x, y, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
    } else {
      final double leftX = realizer.getX();
      final double topY = realizer.getY();
      // Edges count as inside: with x 10 and width 20, both 10 and 30 hit, but 30.1 does not.
      return (((x >= leftX) && (x <= (leftX + realizer.getWidth())))
          && (y >= topY) && (y <= (topY + realizer.getHeight())));
    }
  }
  
  /**
   * Returns the {@link C.A.A.SvgModel} model that is rendered.
   * @return the model that is rendered by this OA.ContainsTest.
   */
  public SvgModel getModel() {
    return model;
  }
  
  /**
   * Sets the {@link C.A.A.SvgModel} model that should be rendered.
   * @param svg the SvgModel model to render.
   */
  public void setModel(final SvgModel svg) {
    model = svg;
  }
  
  /**
   * Determines whether contains calculations are
   * delegated to the actual icon shape or done by a simple bounding box.
   * The former case might lead to higher precision, but requires more CPU time.
   * @return Whether contains calculations are based
   * on the actual icon shape.
   */
  public boolean isUsingVisualBounds() {
    return usingVisualBounds;
  }
  
  /**
   * Specifies whether contains calculations are
   * delegated to the actual icon shape or done by a simple bounding box.
   * The former case might lead to higher precision, but requires more CPU time.
   * @param usingVisualBounds Boolean indicating the new state.
   * @see #isUsingVisualBounds()
   */
  public void setUsingVisualBounds(final boolean usingVisualBounds) {
    this.usingVisualBounds = usingVisualBounds;
  }
}
