/*
 * View of an EditorGraph. The world point getViewPoint() is shown at the upper left corner, scaled by the zoom getZoom().
 * Painting: the background renderer BackgroundRenderer (white when none) over the visible world area, then edges
 * and nodes in world coordinates. The graphics carries a RenderInfo with the screen transform; below zoom
 * 0.5 ports and below 0.25 labels are left out.
 */
package y.I;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import javax.swing.JComponent;

import y.A.Edge;
import y.A.Node;

public class GraphView extends JComponent {
  private final EditorGraph graph;
  private double zoom = 1;
  private double viewX, viewY;
  private BackgroundRenderer background;

  public GraphView(EditorGraph graph) {
    this.graph = graph;
    graph.addView(this);
    setPreferredSize(new java.awt.Dimension(800, 600));
  }

  public EditorGraph getGraph() { return graph; }
  public Point2D getViewPoint() { return new Point2D.Double(viewX, viewY); }
  public double getZoom() { return zoom; }
  public BackgroundRenderer getBackgroundRenderer() { return background; }

  public void setBackgroundRenderer(BackgroundRenderer background) {
    this.background = background;
    repaint();
  }

  public void setViewPoint(double x, double y) {
    viewX = x;
    viewY = y;
    repaint();
  }

  /** Sets the zoom keeping the world point under the screen point (sx, sy) in place. */
  public void setZoom(double zoom, int sx, int sy) {
    Point2D w = toWorld(sx, sy);
    this.zoom = Math.max(0.05, Math.min(20, zoom));
    setViewPoint(w.getX() - sx / this.zoom, w.getY() - sy / this.zoom);
  }

  /** Fits the view to the graph: zoom (at most 2) and view point so all nodes and labels show. */
  public void fitContent() {
    double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
    for (Node n : graph.getNodeArray()) {
      IA r = graph.getRealizer(n);
      y.J.Box labelBox = r.getLabel().getBox();
      x1 = Math.min(x1, Math.min(r.getX(), labelBox.getX()));
      y1 = Math.min(y1, Math.min(r.getY(), labelBox.getY()));
      x2 = Math.max(x2, Math.max(r.getX() + r.getWidth(), labelBox.getX() + labelBox.getWidth()));
      y2 = Math.max(y2, Math.max(r.getY() + r.getHeight(), labelBox.getY() + labelBox.getHeight()));
    }
    if (x1 > x2) {
      zoom = 1;
      setViewPoint(0, 0);
      return;
    }
    int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
    int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
    double margin = 20;
    zoom = Math.max(0.05, Math.min(2, Math.min(w / (x2 - x1 + 2 * margin), h / (y2 - y1 + 2 * margin))));
    setViewPoint((x1 + x2) / 2 - w / zoom / 2, (y1 + y2) / 2 - h / zoom / 2);
  }

  public Point2D toWorld(int sx, int sy) {
    return new Point2D.Double(viewX + sx / zoom, viewY + sy / zoom);
  }

  protected void paintComponent(Graphics g) {
    Graphics2D gfx = (Graphics2D) g.create();
    try {
      PaintHints.install(gfx, new RenderInfo(new AffineTransform(gfx.getTransform()), this));
      gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (zoom < 0.5) gfx.setRenderingHint(PaintHints.KEY_PORTS, PaintHints.VALUE_PORTS_OFF);
      if (zoom < 0.25) gfx.setRenderingHint(PaintHints.KEY_LABELS, PaintHints.VALUE_LABELS_OFF);
      gfx.scale(zoom, zoom);
      gfx.translate(-viewX, -viewY);
      int x = (int) Math.floor(viewX), y = (int) Math.floor(viewY);
      int w = (int) Math.ceil(getWidth() / zoom) + 1, h = (int) Math.ceil(getHeight() / zoom) + 1;
      if (background != null) {
        background.paint(gfx, x, y, w, h);
      } else {
        gfx.setColor(Color.WHITE);
        gfx.fillRect(x, y, w, h);
      }
      gfx.setColor(Color.BLACK);
      for (Edge e : graph.getEdgeArray()) paintEdge(gfx, e);
      for (Node n : graph.getNodeArray()) graph.getRealizer(n).paint(gfx);
    } finally {
      gfx.dispose();
    }
  }

  private void paintEdge(Graphics2D gfx, Edge e) {
    double[] p = graph.edgePath(e);
    gfx.setColor(Color.BLACK);
    if (e.isSelfLoop()) {
      IA r = graph.getRealizer(e.source());
      gfx.draw(new Ellipse2D.Double(r.getX() + r.getWidth() - 8, r.getY() - 8, 16, 16));
      return;
    }
    gfx.draw(new Line2D.Double(p[0], p[1], p[2], p[3]));
    double angle = Math.atan2(p[3] - p[1], p[2] - p[0]);
    Path2D arrow = new Path2D.Double();
    arrow.moveTo(p[2], p[3]);
    arrow.lineTo(p[2] - 10 * Math.cos(angle - 0.4), p[3] - 10 * Math.sin(angle - 0.4));
    arrow.lineTo(p[2] - 10 * Math.cos(angle + 0.4), p[3] - 10 * Math.sin(angle + 0.4));
    arrow.closePath();
    gfx.fill(arrow);
  }
}
