/*
 * Editable graph: every node has a realizer IA (a copy of the default realizer when created) that
 * holds its geometry, so the layout geometry of LayoutGraph reads and writes the realizers. Views GraphView
 * register here and are repainted by updateViews(). Clipped edge ends are cached until a realizer marks its
 * edges dirty.
 */
package y.I;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.A.NodeCursor;
import y.A.Edge;
import y.A.NodeList;
import y.A.Node;
import y.A.EdgeCursor;
import y.G.LayoutGraph;
import y.J.Point;

public class EditorGraph extends LayoutGraph {
  private final Map<Node, IA> realizers = new HashMap<Node, IA>();
  private final Map<Edge, double[]> paths = new HashMap<Edge, double[]>();
  private final List<GraphView> views = new ArrayList<GraphView>();
  private IA defaultRealizer = new IA();

  public void setDefaultRealizer(IA realizer) { defaultRealizer = realizer; }

  public Node createNode() {
    Node n = super.createNode();
    setRealizer(n, defaultRealizer.createCopy(defaultRealizer));
    return n;
  }

  public void setRealizer(Node n, IA realizer) {
    IA old = realizers.put(n, realizer);
    if (old != null) old.graph = null;
    realizer.graph = this;
    realizer.node = n;
    setEdgesDirty(n);
    updateViews();
  }

  public IA getRealizer(Node n) {
    IA r = realizers.get(n);
    if (r == null) throw new IllegalArgumentException("node not in graph: " + n);
    return r;
  }

  public void removeNode(Node n) {
    super.removeNode(n);
    IA r = realizers.remove(n);
    if (r != null) r.graph = null;
    updateViews();
  }

  public void removeEdge(Edge e) {
    super.removeEdge(e);
    paths.remove(e);
    updateViews();
  }

  public void changeEdge(Edge e, Node s, Node t) {
    super.changeEdge(e, s, t);
    paths.remove(e);
  }

  public void setPortOffsets(Edge e, Point source, Point target) {
    super.setPortOffsets(e, source, target);
    paths.remove(e);
  }

  public double getWidth(Node n) { return getRealizer(n).getWidth(); }
  public double getHeight(Node n) { return getRealizer(n).getHeight(); }
  public double getCenterX(Node n) { return getRealizer(n).getCenterX(); }
  public double getCenterY(Node n) { return getRealizer(n).getCenterY(); }
  public void setCenter(Node n, double cx, double cy) { getRealizer(n).setCenter(cx, cy); }

  public void setSize(Node n, double w, double h) {
    IA r = getRealizer(n);
    double cx = r.getCenterX(), cy = r.getCenterY();
    r.setSize(w, h);
    r.setCenter(cx, cy);
  }

  /** Selected nodes. */
  public NodeCursor selectedNodes() {
    NodeList selected = new NodeList();
    for (Node n : getNodeArray()) if (getRealizer(n).isSelected()) selected.add(n);
    return selected.nodes();
  }

  public void unselectAll() {
    for (IA r : realizers.values()) r.setSelected(false);
  }

  /** Topmost node whose realizer contains the point, or null. */
  public Node hit(double x, double y) {
    Node[] nodes = getNodeArray();
    for (int i = nodes.length - 1; i >= 0; i--) {
      IA r = getRealizer(nodes[i]);
      if (r.isVisible() && r.contains(x, y)) return nodes[i];
    }
    return null;
  }

  public void updateViews() {
    for (GraphView view : views) view.repaint();
  }

  void addView(GraphView view) { views.add(view); }

  void setEdgesDirty(Node n) {
    for (EdgeCursor c = n.edges(); c.isValid(); c.next()) paths.remove(c.edge());
  }

  /** Ends of the edge as x1, y1, x2, y2: the port points clipped at the borders of both nodes. */
  public double[] edgePath(Edge e) {
    double[] p = paths.get(e);
    if (p != null) return p;
    IA s = getRealizer(e.source()), t = getRealizer(e.target());
    Point sourcePort = getSourcePortOffset(e), targetPort = getTargetPortOffset(e);
    double sx = s.getCenterX() + sourcePort.x, sy = s.getCenterY() + sourcePort.y;
    double tx = t.getCenterX() + targetPort.x, ty = t.getCenterY() + targetPort.y;
    Point2D sourceEnd = new Point2D.Double(sx, sy), targetEnd = new Point2D.Double(tx, ty);
    if (!e.isSelfLoop()) {
      s.findIntersection(sx, sy, tx, ty, sourceEnd);
      t.findIntersection(tx, ty, sx, sy, targetEnd);
    }
    p = new double[] {sourceEnd.getX(), sourceEnd.getY(), targetEnd.getX(), targetEnd.getY()};
    paths.put(e, p);
    return p;
  }
}
