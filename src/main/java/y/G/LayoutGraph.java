/*
 * A graph with node geometry and edge port offsets, as the layout parts read and set it.
 */
package y.G;

import java.util.HashMap;
import java.util.Map;

import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.J.Point;

public class LayoutGraph extends Graph {
  /**
   * Per node: centre x, centre y, width, height.
   */
  private final Map<Node, double[]> geometry = new HashMap<Node, double[]>();
  private final Map<Edge, Point[]> portOffsets = new HashMap<Edge, Point[]>();

  private double[] box(Node n) {
    // A node never set gets a 30 by 30 box centred at the origin; a plain read also stores this
    // entry.
    return geometry.computeIfAbsent(n, k -> new double[] {0, 0, 30, 30});
  }

  public double getWidth(Node n) { return box(n)[2]; }
  public double getHeight(Node n) { return box(n)[3]; }
  public double getCenterX(Node n) { return box(n)[0]; }
  public double getCenterY(Node n) { return box(n)[1]; }

  public void setCenter(Node n, double cx, double cy) {
    double[] b = box(n);
    b[0] = cx;
    b[1] = cy;
  }

  public void setSize(Node n, double w, double h) {
    double[] b = box(n);
    b[2] = w;
    b[3] = h;
  }

  public Point getSourcePortOffset(Edge e) { return offsetsOf(e)[0]; }
  public Point getTargetPortOffset(Edge e) { return offsetsOf(e)[1]; }

  public void setPortOffsets(Edge e, Point source, Point target) {
    // Both ends are stored together and replace any earlier pair for the edge.
    portOffsets.put(e, new Point[] {source, target});
  }

  private Point[] offsetsOf(Edge e) {
    Point[] p = portOffsets.get(e);
    // Unset edges report Point.ORIGIN at both ends, the same instance SweepData.type tests by
    // identity to keep a port type unknown; this fallback array is not stored.
    return p == null ? new Point[] {Point.ORIGIN, Point.ORIGIN} : p;
  }
}
