/*
 * A node of E_2 with its ordered out and in edges.
 */
package y.A;

import java.util.ArrayList;
import java.util.List;

public class W {
  E_2 graph;
  int index;
  final List<J> out = new ArrayList<J>();
  final List<J> in = new ArrayList<J>();

  W(E_2 graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  public int index() { return index; }
  public E_2 getGraph() { return graph; }
  public int degree() { return out.size() + in.size(); }
  public int inDegree() { return in.size(); }
  public int outDegree() { return out.size(); }
  public J firstOutEdge() { return out.isEmpty() ? null : out.get(0); }
  public J firstInEdge() { return in.isEmpty() ? null : in.get(0); }
  public J lastOutEdge() { return out.isEmpty() ? null : out.get(out.size() - 1); }
  public J lastInEdge() { return in.isEmpty() ? null : in.get(in.size() - 1); }
  public Y outEdges() { return new Cursors.Edges(out.toArray(new J[0])); }
  public Y inEdges() { return new Cursors.Edges(in.toArray(new J[0])); }
  public void sortInEdges(java.util.Comparator c) { in.sort(c); }
  public void sortOutEdges(java.util.Comparator c) { out.sort(c); }
  public Y edges() { return new Cursors.Edges(allEdges()); }

  J[] allEdges() {
    List<J> all = new ArrayList<J>(out);
    for (J e : in) if (!e.isSelfLoop()) all.add(e);
    return all.toArray(new J[0]);
  }

  public String toString() { return "n" + index; }
}
