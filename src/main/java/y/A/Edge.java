/*
 * A directed edge of Graph.
 */
package y.A;

import java.util.List;

/**
 * index is the edge's position in its graph's edge list; Graph renumbers it when an earlier edge
 * is removed.
 */
public class Edge {
  Graph graph;
  int index;
  Node source;
  Node target;

  Edge(Graph graph, int index, Node source, Node target) {
    this.graph = graph;
    this.index = index;
    this.source = source;
    this.target = target;
  }

  public int index() { return index; }
  public Graph getGraph() { return graph; }
  public Node source() { return source; }
  public Node target() { return target; }
  public boolean isSelfLoop() { return source == target; }
  /**
   * For a self-loop both ends are n, so n is returned; for a node that is neither end, source is
   * returned.
   */
  public Node opposite(Node n) { return n == source ? target : source; }
  public Edge nextOutEdge() { return neighbour(source.out, 1); }
  public Edge nextInEdge() { return neighbour(target.in, 1); }
  public Edge prevOutEdge() { return neighbour(source.out, -1); }
  public Edge prevInEdge() { return neighbour(target.in, -1); }

  private Edge neighbour(List<Edge> list, int step) {
    // Finds this edge by a linear indexOf in the node's list and steps one place; prev of the
    // first edge and next of the last are null.
    int i = list.indexOf(this) + step;
    return i >= 0 && i < list.size() ? list.get(i) : null;
  }

  public String toString() { return source + "->" + target; }
}
