/*
 * Editable graph: every node has a realizer IA (a copy of the default realizer when created) that
 * holds its geometry, so the layout geometry of y.G.NA reads and writes the realizers. Views S
 * register here and are repainted by ő(). Clipped edge ends are cached until a realizer marks its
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

public class aA extends LayoutGraph {
  private final Map<Node, IA> realizers = new HashMap<Node, IA>();
  private final Map<Edge, double[]> paths = new HashMap<Edge, double[]>();
  private final List<S> views = new ArrayList<S>();
  private IA defaultRealizer = new IA();

  public void ā(IA realizer) { defaultRealizer = realizer; }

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
    edgesDirty(n);
    ő();
  }

  public IA ğ(Node n) {
    IA r = realizers.get(n);
    if (r == null) throw new IllegalArgumentException("node not in graph: " + n);
    return r;
  }

  public void removeNode(Node n) {
    super.removeNode(n);
    IA r = realizers.remove(n);
    if (r != null) r.graph = null;
    ő();
  }

  public void removeEdge(Edge e) {
    super.removeEdge(e);
    paths.remove(e);
    ő();
  }

  public void changeEdge(Edge e, Node s, Node t) {
    super.changeEdge(e, s, t);
    paths.remove(e);
  }

  public void setPortOffsets(Edge e, Point source, Point target) {
    super.setPortOffsets(e, source, target);
    paths.remove(e);
  }

  public double getWidth(Node n) { return ğ(n).getWidth(); }
  public double getHeight(Node n) { return ğ(n).getHeight(); }
  public double getCenterX(Node n) { return ğ(n).getCenterX(); }
  public double getCenterY(Node n) { return ğ(n).getCenterY(); }
  public void setCenter(Node n, double cx, double cy) { ğ(n).setCenter(cx, cy); }

  public void setSize(Node n, double w, double h) {
    IA r = ğ(n);
    double cx = r.getCenterX(), cy = r.getCenterY();
    r.setSize(w, h);
    r.setCenter(cx, cy);
  }

  /** Selected nodes. */
  public NodeCursor Œ() {
    NodeList selected = new NodeList();
    for (Node n : getNodeArray()) if (ğ(n).isSelected()) selected.add(n);
    return selected.nodes();
  }

  public void unselectAll() {
    for (IA r : realizers.values()) r.setSelected(false);
  }

  /** Topmost node whose realizer contains the point, or null. */
  public Node hit(double x, double y) {
    Node[] nodes = getNodeArray();
    for (int i = nodes.length - 1; i >= 0; i--) {
      IA r = ğ(nodes[i]);
      if (r.isVisible() && r.contains(x, y)) return nodes[i];
    }
    return null;
  }

  public void ő() {
    for (S view : views) view.repaint();
  }

  void addView(S view) { views.add(view); }

  void edgesDirty(Node n) {
    for (EdgeCursor c = n.edges(); c.isValid(); c.next()) paths.remove(c.edge());
  }

  /** Ends of the edge as x1, y1, x2, y2: the port points clipped at the borders of both nodes. */
  public double[] edgePath(Edge e) {
    double[] p = paths.get(e);
    if (p != null) return p;
    IA s = ğ(e.source()), t = ğ(e.target());
    Point sp = getSourcePortOffset(e), tp = getTargetPortOffset(e);
    double sx = s.getCenterX() + sp.x, sy = s.getCenterY() + sp.y;
    double tx = t.getCenterX() + tp.x, ty = t.getCenterY() + tp.y;
    Point2D a = new Point2D.Double(sx, sy), b = new Point2D.Double(tx, ty);
    if (!e.isSelfLoop()) {
      s.findIntersection(sx, sy, tx, ty, a);
      t.findIntersection(tx, ty, sx, sy, b);
    }
    p = new double[] {a.getX(), a.getY(), b.getX(), b.getY()};
    paths.put(e, p);
    return p;
  }
}
