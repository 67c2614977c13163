/*
 * Context of the edge router: the graph of darts (each segment is a dart and its companion going
 * back), the counter-clockwise rotation of out darts at each node (the embedding, from which the
 * faces are walked: a face lies left of its darts), node infos, the chains of pieces that routed
 * edges consist of, crossing nodes and hidden edges.
 */
package y.G.B.A.B;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.G.B.A.A.O;

public class A_2 {
  /** Check flag read by the router and normalizer; stays 0. */
  public static int Ć;

  private final Graph graph;
  private final O info = new O();
  private final Map<Node, y.A.EdgeList> rot = new HashMap<Node, y.A.EdgeList>();
  private final Map<Edge, Edge> twin = new HashMap<Edge, Edge>();
  private final Set<Edge> companions = new HashSet<Edge>();
  private final Map<Edge, Edge> owner = new HashMap<Edge, Edge>();
  private final Map<Edge, y.A.EdgeList> chain = new HashMap<Edge, y.A.EdgeList>();
  private final Map<Edge, y.A.ListCell> cell = new HashMap<Edge, y.A.ListCell>();
  private final Map<Edge, Edge> link = new HashMap<Edge, Edge>();
  private final Map<Edge, Edge> replaced = new HashMap<Edge, Edge>();
  private final Map<Edge, y.A.EdgeList> replacements = new HashMap<Edge, y.A.EdgeList>();
  private final Map<Edge, Integer> crossings = new HashMap<Edge, Integer>();
  private final Set<Node> dummies = new HashSet<Node>();
  private final Set<Edge> hidden = new HashSet<Edge>();

  public A_2(Graph graph) { this.graph = graph; }

  public Graph ā() { return graph; }
  public O Ă() { return info; }

  /** Out darts of n in counter-clockwise order. */
  public y.A.EdgeList ă(Node n) {
    return rot.computeIfAbsent(n, k -> new y.A.EdgeList());
  }

  /** The companion of e (its dart going back), created when there is none. */
  public Edge Đ(Edge e) {
    Edge t = twin.get(e);
    if (t == null) {
      t = graph.createEdge(e.target(), e.source());
      twin.put(e, t);
      twin.put(t, e);
      companions.add(t);
    }
    return t;
  }

  /** The existing counterpart of e. */
  public Edge Ę(Edge e) { return twin.get(e); }
  /** Whether e is a companion made by Đ rather than the primary dart. */
  public boolean ę(Edge e) { return companions.contains(e); }
  /** Whether e is a primary dart, removed for good when disposed. */
  public boolean ć(Edge e) { return !companions.contains(e); }

  /** Registers a crossing node. */
  public void Ă(Node n) { dummies.add(n); }
  public boolean ą(Node n) { return dummies.contains(n); }

  /** Inserts e at n counter-clockwise after ref (or last without ref). */
  public void ā(Node n, Edge ref, Edge e) { put(n, ref, e, 1); }

  public void Ă(Node n, Edge ref, Edge e) { ā(n, ref, e); }

  /** Inserts e at n counter-clockwise before ref. */
  public void ą(Node n, Edge ref, Edge e) { put(n, ref, e, 0); }

  /** Puts neu in place of old in the rotation at n. */
  public void Ć(Node n, Edge old, Edge neu) { put(n, old, neu, -1); }

  public void Ą(Node n, Edge old, Edge neu) { Ć(n, old, neu); }

  private void put(Node n, Edge ref, Edge e, int at) {
    y.A.EdgeList r = ă(n);
    java.util.List<Object> l = new java.util.ArrayList<Object>(r);
    l.remove(e);
    int i = l.indexOf(ref);
    if (i < 0) l.add(e);
    else if (at < 0) l.set(i, e);
    else l.add(i + at, e);
    r.clear();
    r.addAll(l);
  }

  /** The next dart of the face left of d: clockwise after d's companion at d's target. */
  public Edge Ċ(Edge d) {
    java.util.List<Object> r = new java.util.ArrayList<Object>(ă(d.target()));
    int i = r.indexOf(twin.get(d));
    if (r.isEmpty()) return null;
    return (Edge) r.get(i <= 0 ? r.size() - 1 : i - 1);
  }

  /** The face left of dart d. */
  public y.G.J.Face Ē(Edge d) {
    y.A.EdgeList darts = new y.A.EdgeList();
    Edge x = d;
    int guard = graph.edgeCount() + 1;
    do {
      darts.add(x);
      x = Ċ(x);
    } while (x != null && x != d && guard-- > 0);
    return new y.G.J.Face(darts);
  }

  /** The two faces that replace a face split by the dart e. */
  public y.G.J.Face[] ā(y.G.J.Face face, Edge e) {
    return new y.G.J.Face[] {Ē(e), Ē(Đ(e))};
  }

  /** As ā(face, e) for an e ending at crossing node t, which must have its four darts. */
  public y.G.J.Face[] ā(y.G.J.Face face, Edge e, Node t) {
    if (ă(t).size() != 4) throw new IllegalStateException("incomplete crossing " + t);
    return ā(face, e);
  }

  public void ă(Edge piece, Edge own) { owner.put(piece, own); }
  public Edge ď(Edge piece) { return owner.get(piece); }
  public void Ă(Edge e, y.A.EdgeList pieces) { chain.put(e, pieces); }
  /** The pieces of e, or null. */
  public y.A.EdgeList Ĕ(Edge e) { return chain.get(e); }
  public void ā(Edge piece, y.A.ListCell c) { cell.put(piece, c); }
  public y.A.ListCell đ(Edge piece) { return cell.get(piece); }

  /** Links a piece to the piece continuing it. */
  public void Ą(Edge e, Edge next) { link.put(e, next); }
  public Edge Ć(Edge e) { return link.get(e); }

  /** The piece linked to e. */
  public Edge ċ(Edge e) {
    for (Map.Entry<Edge, Edge> m : link.entrySet()) if (m.getValue() == e) return m.getKey();
    return null;
  }

  /** The piece linked to e's counterpart. */
  public Edge Ě(Edge e) {
    Edge t = twin.get(e);
    return t == null ? null : ċ(t);
  }

  /** Counts one more crossing on the edge e. */
  public void č(Edge e) { if (e != null) crossings.merge(e, 1, Integer::sum); }
  public int Č(Edge e) { return crossings.getOrDefault(e, 0); }

  /** Registers e as an edge consisting of itself. */
  public void ĕ(Edge e) {
    y.A.EdgeList c = new y.A.EdgeList();
    cell.put(e, c.addLast(e));
    chain.put(e, c);
  }

  /** Records that neu replaces old. */
  public void Ă(Edge old, Edge neu) {
    replaced.put(neu, old);
    replacements.computeIfAbsent(old, k -> new y.A.EdgeList()).add(neu);
  }

  /** The edge that e replaced, or null. */
  public Edge ā(Edge e) { return replaced.get(e); }
  /** The edges that replaced e, or null. */
  public y.A.EdgeList ē(Edge e) { return replacements.get(e); }

  /** Hides e: removes it and its companion from the graph and the rotations. */
  public void Ĝ(Edge e) {
    hidden.add(e);
    for (Edge d : new Edge[] {e, twin.get(e)}) {
      if (d == null) continue;
      ă(d.source()).remove(d);
      if (d.getGraph() != null) graph.ĉ(d);
    }
  }

  public boolean ĝ(Edge e) { return hidden.contains(e); }
}
