/*
 * Adapts an SvgModel to the Swing Icon interface. Width and height are read from svg.getBounds() on every call
 * and rounded, and paintIcon draws into a rectangle of that size at the requested position.
 */
package C.A.A;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Icon;

/**
 * <code>SvgIcon</code> is a wrapper for an instance of {@link C.A.A.SvgModel}
 * so that the Svg instance can be embedded in standard Swing components.
 */
public class SvgIcon implements Icon {

  /**
   * Null after the no-argument constructor, so every Icon method fails until setSvg supplies a
   * model.
   */
  SvgModel svg;

  /**
   * Creates an Icon from the Url to an SVG file.
   * @param url an Url to an svg file
   */
  public SvgIcon(final URL url) {
    svg = new SvgModel(url);
  }

  /**
   * Creates an Icon from a SvgModel instance.
   * @param svg a SvgModel to be embedded in the Icon
   */
  public SvgIcon(final SvgModel svg) {
    this.svg = svg;
  }

  public SvgIcon() {

  }

  /**
   * Implements <code>Icon#getIconHeight()</code>.
   * @see Icon#getIconHeight()
   */
  public int getIconHeight() {
    final Rectangle2D bounds = svg.getBounds();
    // Math.rint rounds halves to even, so 12.5 gives 12 and 13.5 gives 14; null bounds give 0.
    return (bounds == null) ? 0 : (int)Math.rint(bounds.getHeight());
  }

  /**
   * Implements <code>Icon#getIconWidth()</code>.
   * @see Icon#getIconWidth()
   */
  public int getIconWidth() {
    final Rectangle2D bounds = svg.getBounds();
    return (bounds == null) ? 0 : (int)Math.rint(bounds.getWidth());
  }

  /**
   * Implements <code>Icon#paintIcon(Component, Graphics, int, int)</code>.
   * @see Icon#paintIcon(Component,Graphics,int,int)
   */
  public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
    // The cast requires a Graphics2D; any other Graphics throws ClassCastException.
    svg.paint((Graphics2D)g, x, y, getIconWidth(), getIconHeight());
  }

  /**
   * Gets the Svg instance of the Icon.
   * @return the SvgModel embedded in the Icon.
   */
  public SvgModel getSvg() {
    return svg;
  }

  /**
   * Sets the Svg instance of the Icon.
   * @param svg the Svg instance to set.
   */
  public void setSvg(final SvgModel svg) {
    this.svg = svg;
  }
}
