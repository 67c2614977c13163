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

import y.A.F;
import y.A.J;
import y.A.V;
import y.A.W;
import y.A.Y;
import y.G.NA;
import y.J.N;

public class aA extends NA {
  private final Map<W, IA> realizers = new HashMap<W, IA>();
  private final Map<J, double[]> paths = new HashMap<J, double[]>();
  private final List<S> views = new ArrayList<S>();
  private IA defaultRealizer = new IA();

  public void ā(IA realizer) { defaultRealizer = realizer; }

  public W ć() {
    W n = super.ć();
    setRealizer(n, defaultRealizer.createCopy(defaultRealizer));
    return n;
  }

  public void setRealizer(W n, IA realizer) {
    IA old = realizers.put(n, realizer);
    if (old != null) old.graph = null;
    realizer.graph = this;
    realizer.node = n;
    edgesDirty(n);
    ő();
  }

  public IA ğ(W n) {
    IA r = realizers.get(n);
    if (r == null) throw new IllegalArgumentException("node not in graph: " + n);
    return r;
  }

  public void ă(W n) {
    super.ă(n);
    IA r = realizers.remove(n);
    if (r != null) r.graph = null;
    ő();
  }

  public void Ĉ(J e) {
    super.Ĉ(e);
    paths.remove(e);
    ő();
  }

  public void Ă(J e, W s, W t) {
    super.Ă(e, s, t);
    paths.remove(e);
  }

  public void ā(J e, N source, N target) {
    super.ā(e, source, target);
    paths.remove(e);
  }

  public double Đ(W n) { return ğ(n).getWidth(); }
  public double ė(W n) { return ğ(n).getHeight(); }
  public double Ć(W n) { return ğ(n).getCenterX(); }
  public double Ď(W n) { return ğ(n).getCenterY(); }
  public void Ą(W n, double cx, double cy) { ğ(n).setCenter(cx, cy); }

  public void ā(W n, double w, double h) {
    IA r = ğ(n);
    double cx = r.getCenterX(), cy = r.getCenterY();
    r.setSize(w, h);
    r.setCenter(cx, cy);
  }

  /** Selected nodes. */
  public F Œ() {
    V selected = new V();
    for (W n : ď()) if (ğ(n).isSelected()) selected.add(n);
    return selected.ƍ();
  }

  public void unselectAll() {
    for (IA r : realizers.values()) r.setSelected(false);
  }

  /** Topmost node whose realizer contains the point, or null. */
  public W hit(double x, double y) {
    W[] nodes = ď();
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

  void edgesDirty(W n) {
    for (Y c = n.edges(); c.ă(); c.Ă()) paths.remove(c.ċ());
  }

  /** Ends of the edge as x1, y1, x2, y2: the port points clipped at the borders of both nodes. */
  public double[] edgePath(J e) {
    double[] p = paths.get(e);
    if (p != null) return p;
    IA s = ğ(e.source()), t = ğ(e.target());
    N sp = č(e), tp = Ĕ(e);
    double sx = s.getCenterX() + sp.ā, sy = s.getCenterY() + sp.Ą;
    double tx = t.getCenterX() + tp.ā, ty = t.getCenterY() + tp.Ą;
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
