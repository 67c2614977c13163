/*
 * The graph: nodes W and directed edges J kept in creation order with dense indices, node and
 * edge cursors, maps and data providers registered under keys.
 */
package y.A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class E_2 {
  public static boolean ĉ;

  final List<W> nodes = new ArrayList<W>();
  final List<J> edges = new ArrayList<J>();
  private final Map<Object, M> providers = new HashMap<Object, M>();

  public W ć() {
    W n = new W(this, nodes.size());
    nodes.add(n);
    return n;
  }

  public J ā(W s, W t) {
    J e = new J(this, edges.size(), s, t);
    edges.add(e);
    s.out.add(e);
    t.in.add(e);
    return e;
  }

  public void Ĉ(J e) {
    if (e.graph != this) return;
    e.source.out.remove(e);
    e.target.in.remove(e);
    edges.remove(e.index);
    for (int i = e.index; i < edges.size(); i++) edges.get(i).index = i;
    e.graph = null;
  }

  public void ĉ(J e) {
    Ĉ(e);
  }

  public void Ă(J e, W s, W t) {
    e.source.out.remove(e);
    e.target.in.remove(e);
    e.source = s;
    e.target = t;
    s.out.add(e);
    t.in.add(e);
  }

  public void ă(W n) {
    for (J e : n.allEdges()) Ĉ(e);
    nodes.remove(n.index);
    for (int i = n.index; i < nodes.size(); i++) nodes.get(i).index = i;
    n.graph = null;
  }

  public void Ą() {
    while (!nodes.isEmpty()) ă(nodes.get(nodes.size() - 1));
  }

  public F Ď() {
    return new Cursors.Nodes(nodes.toArray(new W[0]));
  }

  public Y ą() {
    return new Cursors.Edges(Đ());
  }

  public int Ĝ() {
    return nodes.size();
  }

  public int ė() {
    return edges.size();
  }

  public J[] Đ() {
    return edges.toArray(new J[0]);
  }

  public W[] ď() {
    return nodes.toArray(new W[0]);
  }

  public K ē() {
    return new Cursors.HashData();
  }

  public L ġ() {
    return new Cursors.HashData();
  }

  public M Ă(Object key) {
    return providers.get(key);
  }

  public void ā(Object key, M provider) {
    providers.put(key, provider);
  }

  /** Bound of node indices (the node count). */
  public int Ć() {
    return nodes.size();
  }

  /** Bound of edge indices (the edge count). */
  public int Ċ() {
    return edges.size();
  }

  /** Moves n to the front of the node order; node indices are renumbered. */
  public void Ą(W n) {
    nodes.remove(n.index);
    nodes.add(0, n);
    for (int i = 0; i <= n.index; i++) nodes.get(i).index = i;
  }

  /** Sorts the in- and out-edge lists of every node; a null comparator leaves that side alone. */
  public void ā(java.util.Comparator in, java.util.Comparator out) {
    for (W n : nodes) {
      if (in != null) n.sortInEdges(in);
      if (out != null) n.sortOutEdges(out);
    }
  }

  /**
   * Moves e in its source's out-list next to outRef and in its target's in-list next to inRef;
   * a direction of 1 puts it before the reference edge, 0 after it; a null reference or e itself
   * leaves that list unchanged.
   */
  public void ā(J e, J outRef, J inRef, int outDir, int inDir) {
    place(e.source.out, e, outRef, outDir);
    place(e.target.in, e, inRef, inDir);
  }

  private static void place(List<J> list, J e, J ref, int dir) {
    if (ref == null || ref == e) return;
    list.remove(e);
    int i = list.indexOf(ref);
    list.add(dir == 1 ? i : i + 1, e);
  }
}
