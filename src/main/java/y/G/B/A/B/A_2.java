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
import y.A.E_2;
import y.A.J;
import y.A.W;
import y.G.B.A.A.O;

public class A_2 {
  /** Check flag read by the router and normalizer; stays 0. */
  public static int Ć;

  private final E_2 graph;
  private final O info = new O();
  private final Map<W, y.A.A_2> rot = new HashMap<W, y.A.A_2>();
  private final Map<J, J> twin = new HashMap<J, J>();
  private final Set<J> companions = new HashSet<J>();
  private final Map<J, J> owner = new HashMap<J, J>();
  private final Map<J, y.A.A_2> chain = new HashMap<J, y.A.A_2>();
  private final Map<J, y.A.P> cell = new HashMap<J, y.A.P>();
  private final Map<J, J> link = new HashMap<J, J>();
  private final Map<J, J> replaced = new HashMap<J, J>();
  private final Map<J, y.A.A_2> replacements = new HashMap<J, y.A.A_2>();
  private final Map<J, Integer> crossings = new HashMap<J, Integer>();
  private final Set<W> dummies = new HashSet<W>();
  private final Set<J> hidden = new HashSet<J>();

  public A_2(E_2 graph) { this.graph = graph; }

  public E_2 ā() { return graph; }
  public O Ă() { return info; }

  /** Out darts of n in counter-clockwise order. */
  public y.A.A_2 ă(W n) {
    return rot.computeIfAbsent(n, k -> new y.A.A_2());
  }

  /** The companion of e (its dart going back), created when there is none. */
  public J Đ(J e) {
    J t = twin.get(e);
    if (t == null) {
      t = graph.ā(e.target(), e.source());
      twin.put(e, t);
      twin.put(t, e);
      companions.add(t);
    }
    return t;
  }

  /** The existing counterpart of e. */
  public J Ę(J e) { return twin.get(e); }
  /** Whether e is a companion made by Đ rather than the primary dart. */
  public boolean ę(J e) { return companions.contains(e); }
  /** Whether e is a primary dart, removed for good when disposed. */
  public boolean ć(J e) { return !companions.contains(e); }

  /** Registers a crossing node. */
  public void Ă(W n) { dummies.add(n); }
  public boolean ą(W n) { return dummies.contains(n); }

  /** Inserts e at n counter-clockwise after ref (or last without ref). */
  public void ā(W n, J ref, J e) { put(n, ref, e, 1); }

  public void Ă(W n, J ref, J e) { ā(n, ref, e); }

  /** Inserts e at n counter-clockwise before ref. */
  public void ą(W n, J ref, J e) { put(n, ref, e, 0); }

  /** Puts neu in place of old in the rotation at n. */
  public void Ć(W n, J old, J neu) { put(n, old, neu, -1); }

  public void Ą(W n, J old, J neu) { Ć(n, old, neu); }

  private void put(W n, J ref, J e, int at) {
    y.A.A_2 r = ă(n);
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
  public J Ċ(J d) {
    java.util.List<Object> r = new java.util.ArrayList<Object>(ă(d.target()));
    int i = r.indexOf(twin.get(d));
    if (r.isEmpty()) return null;
    return (J) r.get(i <= 0 ? r.size() - 1 : i - 1);
  }

  /** The face left of dart d. */
  public y.G.J.P Ē(J d) {
    y.A.A_2 darts = new y.A.A_2();
    J x = d;
    int guard = graph.ė() + 1;
    do {
      darts.add(x);
      x = Ċ(x);
    } while (x != null && x != d && guard-- > 0);
    return new y.G.J.P(darts);
  }

  /** The two faces that replace a face split by the dart e. */
  public y.G.J.P[] ā(y.G.J.P face, J e) {
    return new y.G.J.P[] {Ē(e), Ē(Đ(e))};
  }

  /** As ā(face, e) for an e ending at crossing node t, which must have its four darts. */
  public y.G.J.P[] ā(y.G.J.P face, J e, W t) {
    if (ă(t).size() != 4) throw new IllegalStateException("incomplete crossing " + t);
    return ā(face, e);
  }

  public void ă(J piece, J own) { owner.put(piece, own); }
  public J ď(J piece) { return owner.get(piece); }
  public void Ă(J e, y.A.A_2 pieces) { chain.put(e, pieces); }
  /** The pieces of e, or null. */
  public y.A.A_2 Ĕ(J e) { return chain.get(e); }
  public void ā(J piece, y.A.P c) { cell.put(piece, c); }
  public y.A.P đ(J piece) { return cell.get(piece); }

  /** Links a piece to the piece continuing it. */
  public void Ą(J e, J next) { link.put(e, next); }
  public J Ć(J e) { return link.get(e); }

  /** The piece linked to e. */
  public J ċ(J e) {
    for (Map.Entry<J, J> m : link.entrySet()) if (m.getValue() == e) return m.getKey();
    return null;
  }

  /** The piece linked to e's counterpart. */
  public J Ě(J e) {
    J t = twin.get(e);
    return t == null ? null : ċ(t);
  }

  /** Counts one more crossing on the edge e. */
  public void č(J e) { if (e != null) crossings.merge(e, 1, Integer::sum); }
  public int Č(J e) { return crossings.getOrDefault(e, 0); }

  /** Registers e as an edge consisting of itself. */
  public void ĕ(J e) {
    y.A.A_2 c = new y.A.A_2();
    cell.put(e, c.ĕ(e));
    chain.put(e, c);
  }

  /** Records that neu replaces old. */
  public void Ă(J old, J neu) {
    replaced.put(neu, old);
    replacements.computeIfAbsent(old, k -> new y.A.A_2()).add(neu);
  }

  /** The edge that e replaced, or null. */
  public J ā(J e) { return replaced.get(e); }
  /** The edges that replaced e, or null. */
  public y.A.A_2 ē(J e) { return replacements.get(e); }

  /** Hides e: removes it and its companion from the graph and the rotations. */
  public void Ĝ(J e) {
    hidden.add(e);
    for (J d : new J[] {e, twin.get(e)}) {
      if (d == null) continue;
      ă(d.source()).remove(d);
      if (d.getGraph() != null) graph.ĉ(d);
    }
  }

  public boolean ĝ(J e) { return hidden.contains(e); }
}
