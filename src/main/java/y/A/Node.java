/*
 * A node of Graph with its ordered out and in edges.
 */
package y.A;

import java.util.ArrayList;
import java.util.List;

public class Node {
  Graph graph;
  int index;
  /**
   * Edges in attachment order: Graph.createEdge and changeEdge append, the sort methods reorder,
   * and Graph.moveEdge repositions.
   */
  final List<Edge> out = new ArrayList<Edge>();
  final List<Edge> in = new ArrayList<Edge>();

  Node(Graph graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  public int index() { return index; }
  public Graph getGraph() { return graph; }
  /**
   * A self-loop sits in both out and in, so it counts twice here.
   */
  public int degree() { return out.size() + in.size(); }
  public int inDegree() { return in.size(); }
  public int outDegree() { return out.size(); }
  public Edge firstOutEdge() { return out.isEmpty() ? null : out.get(0); }
  public Edge firstInEdge() { return in.isEmpty() ? null : in.get(0); }
  public Edge lastOutEdge() { return out.isEmpty() ? null : out.get(out.size() - 1); }
  public Edge lastInEdge() { return in.isEmpty() ? null : in.get(in.size() - 1); }
  public EdgeCursor outEdges() { return new Cursors.Edges(out.toArray(new Edge[0])); }
  public EdgeCursor inEdges() { return new Cursors.Edges(in.toArray(new Edge[0])); }
  public void sortInEdges(java.util.Comparator c) { in.sort(c); }
  public void sortOutEdges(java.util.Comparator c) { out.sort(c); }
  public EdgeCursor edges() { return new Cursors.Edges(allEdges()); }

  /**
   * Out-edges first, then in-edges, skipping self-loops in the in-pass so each appears once.
   * Example: edges created as a->n, n->n, n->b give out [n->n, n->b], in [a->n, n->n], result
   * [n->n, n->b, a->n].
   */
  Edge[] allEdges() {
    List<Edge> all = new ArrayList<Edge>(out);
    for (Edge e : in) if (!e.isSelfLoop()) all.add(e);
    return all.toArray(new Edge[0]);
  }

  public String toString() { return "n" + index; }
}
