/*
 * The graph: nodes Node and directed edges Edge kept in creation order with dense indices, node and
 * edge cursors, maps and data providers registered under keys.
 */
package y.A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
  public static boolean ĉ;

  final List<Node> nodes = new ArrayList<Node>();
  final List<Edge> edges = new ArrayList<Edge>();
  private final Map<Object, DataProvider> providers = new HashMap<Object, DataProvider>();

  public Node createNode() {
    Node n = new Node(this, nodes.size());
    nodes.add(n);
    return n;
  }

  public Edge createEdge(Node s, Node t) {
    Edge e = new Edge(this, edges.size(), s, t);
    edges.add(e);
    s.out.add(e);
    t.in.add(e);
    return e;
  }

  public void removeEdge(Edge e) {
    if (e.graph != this) return;
    e.source.out.remove(e);
    e.target.in.remove(e);
    edges.remove(e.index);
    for (int i = e.index; i < edges.size(); i++) edges.get(i).index = i;
    e.graph = null;
  }

  public void changeEdge(Edge e, Node s, Node t) {
    e.source.out.remove(e);
    e.target.in.remove(e);
    e.source = s;
    e.target = t;
    s.out.add(e);
    t.in.add(e);
  }

  public void removeNode(Node n) {
    for (Edge e : n.allEdges()) removeEdge(e);
    nodes.remove(n.index);
    for (int i = n.index; i < nodes.size(); i++) nodes.get(i).index = i;
    n.graph = null;
  }

  public void clear() {
    while (!nodes.isEmpty()) removeNode(nodes.get(nodes.size() - 1));
  }

  public NodeCursor nodes() {
    return new Cursors.Nodes(nodes.toArray(new Node[0]));
  }

  public EdgeCursor edges() {
    return new Cursors.Edges(getEdgeArray());
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }

  public Edge[] getEdgeArray() {
    return edges.toArray(new Edge[0]);
  }

  public Node[] getNodeArray() {
    return nodes.toArray(new Node[0]);
  }

  public NodeMap createNodeMap() {
    return new Cursors.HashData();
  }

  public EdgeMap createEdgeMap() {
    return new Cursors.HashData();
  }

  public DataProvider getDataProvider(Object key) {
    return providers.get(key);
  }

  public void addDataProvider(Object key, DataProvider provider) {
    providers.put(key, provider);
  }

  /** Moves n to the front of the node order; node indices are renumbered. */
  public void moveToFirst(Node n) {
    nodes.remove(n.index);
    nodes.add(0, n);
    for (int i = 0; i <= n.index; i++) nodes.get(i).index = i;
  }

  /** Sorts the in- and out-edge lists of every node; a null comparator leaves that side alone. */
  public void sortEdges(java.util.Comparator in, java.util.Comparator out) {
    for (Node n : nodes) {
      if (in != null) n.sortInEdges(in);
      if (out != null) n.sortOutEdges(out);
    }
  }

  /**
   * Moves e in its source's out-list next to outRef and in its target's in-list next to inRef;
   * a direction of 1 puts it before the reference edge, 0 after it; a null reference or e itself
   * leaves that list unchanged.
   */
  public void moveEdge(Edge e, Edge outRef, Edge inRef, int outDir, int inDir) {
    place(e.source.out, e, outRef, outDir);
    place(e.target.in, e, inRef, inDir);
  }

  private static void place(List<Edge> list, Edge e, Edge ref, int dir) {
    if (ref == null || ref == e) return;
    list.remove(e);
    int i = list.indexOf(ref);
    list.add(dir == 1 ? i : i + 1, e);
  }
}
