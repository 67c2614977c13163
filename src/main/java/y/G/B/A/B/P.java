/*
 * Path finder over the dual graph of the context's embedding: a node per face and, for every dart,
 * an edge from the face right of it into the face left of it (code 2, crossing that dart). For a
 * query it adds a source terminal with edges into the faces around the source (code 0) and edges
 * from the faces around the target into a target terminal (code 1), and returns a path with the
 * fewest crossings.
 */
package y.G.B.A.B;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import y.A.E_2;
import y.A.J;
import y.A.W;
import y.A.Y;

public class P {
  private final A_2 ctx;
  private final E_2 dual = new E_2();
  private final Map<y.G.J.P, W> faceNode = new HashMap<y.G.J.P, W>();
  private final Map<W, y.G.J.P> nodeFace = new HashMap<W, y.G.J.P>();
  private final Map<J, y.G.J.P> dartFace = new HashMap<J, y.G.J.P>();
  private final Map<J, Integer> code = new HashMap<J, Integer>();
  private final Map<J, J> crossed = new HashMap<J, J>();
  private final Map<J, W> terminal = new HashMap<J, W>();
  private W s, t;

  public P(A_2 ctx) {
    this.ctx = ctx;
    for (W n : ctx.ā().ď())
      for (Object d : ctx.ă(n))
        if (!dartFace.containsKey(d)) add(ctx.Ē((J) d));
  }

  private void add(y.G.J.P f) {
    W fn = dual.ć();
    faceNode.put(f, fn);
    nodeFace.put(fn, f);
    for (Y c = f.ā(); c.ă(); c.Ă()) dartFace.put(c.ċ(), f);
    for (Y c = f.ā(); c.ă(); c.Ă()) {
      J d = c.ċ();
      J back = ctx.Ę(d);
      W gn = faceNode.get(dartFace.get(back));
      if (gn == null || gn == fn) continue;
      cross(gn, fn, d);
      cross(fn, gn, back);
    }
  }

  private void cross(W from, W to, J dart) {
    J e = dual.ā(from, to);
    code.put(e, 2);
    crossed.put(e, dart);
  }

  /** Replaces the node of a split face by nodes of the faces it was split into. */
  public void ā(y.G.J.P old, y.G.J.P[] faces) {
    W n = faceNode.remove(old);
    if (n != null) {
      nodeFace.remove(n);
      dual.ă(n);
    }
    for (y.G.J.P f : faces) add(f);
  }

  /** Releases the dual graph. */
  public void ā() {
    dual.Ą();
    faceNode.clear();
    nodeFace.clear();
  }

  /** The routing step of a path edge: 0 leave the source, 1 reach the target, 2 cross a dart. */
  public int ą(J e) { return code.get(e); }
  /** The face of a dual node. */
  public y.G.J.P ā(W n) { return nodeFace.get(n); }
  /** The dart a code-2 path edge crosses, seen from the face it enters. */
  public J ă(J e) { return crossed.get(e); }
  /** The graph node a terminal path edge starts or ends at. */
  public W ć(J e) { return terminal.get(e); }

  /** A path from s to t with the fewest crossings. */
  public y.A.A_2 Ă(W s, W t) {
    y.A.A_2 path = new y.A.A_2();
    search(s, t, null, path);
    return path;
  }

  /**
   * Fills path with a route for e in which crossing e's own pieces is free, and returns the number
   * of pieces that route gives, or infinity when there is none.
   */
  public double ā(J e, y.A.A_2 path) {
    int c = search(e.source(), e.target(), e, path);
    return c < 0 ? Double.POSITIVE_INFINITY : c + 1;
  }

  private int search(W from, W to, J own, y.A.A_2 path) {
    if (s != null) { dual.ă(s); dual.ă(t); }
    s = dual.ć();
    t = dual.ć();
    for (Object d : ctx.ă(from)) terminal(s, faceNode.get(dartFace.get(d)), 0, from);
    for (Object d : ctx.ă(to)) terminal(faceNode.get(dartFace.get(d)), t, 1, to);
    Map<W, J> via = new HashMap<W, J>();
    Map<W, Integer> dist = new HashMap<W, Integer>();
    Deque<W> queue = new ArrayDeque<W>();
    dist.put(s, 0);
    queue.add(s);
    while (!queue.isEmpty()) {
      W n = queue.poll();
      for (Y c = n.outEdges(); c.ă(); c.Ă()) {
        J e = c.ċ();
        int w = code.get(e) == 2 && (own == null || ctx.ď(crossed.get(e)) != own
            && ctx.ď(ctx.Ę(crossed.get(e))) != own) ? 1 : 0;
        int d = dist.get(n) + w;
        Integer old = dist.get(e.target());
        if (old != null && old <= d) continue;
        dist.put(e.target(), d);
        via.put(e.target(), e);
        if (w == 0) queue.addFirst(e.target()); else queue.addLast(e.target());
      }
    }
    if (!dist.containsKey(t)) return -1;
    for (W n = t; n != s; n = via.get(n).source()) path.Ē(via.get(n));
    return dist.get(t);
  }

  private void terminal(W a, W b, int kind, W node) {
    if (a == null || b == null) return;
    J e = dual.ā(a, b);
    code.put(e, kind);
    terminal.put(e, node);
  }
}
