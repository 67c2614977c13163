/*
 * A directed edge of E_2.
 */
package y.A;

import java.util.List;

public class J {
  E_2 graph;
  int index;
  W source;
  W target;

  J(E_2 graph, int index, W source, W target) {
    this.graph = graph;
    this.index = index;
    this.source = source;
    this.target = target;
  }

  public int index() { return index; }
  public E_2 getGraph() { return graph; }
  public W source() { return source; }
  public W target() { return target; }
  public boolean isSelfLoop() { return source == target; }
  public W opposite(W n) { return n == source ? target : source; }
  public J nextOutEdge() { return neighbour(source.out, 1); }
  public J nextInEdge() { return neighbour(target.in, 1); }
  public J prevOutEdge() { return neighbour(source.out, -1); }
  public J prevInEdge() { return neighbour(target.in, -1); }

  private J neighbour(List<J> list, int step) {
    int i = list.indexOf(this) + step;
    return i >= 0 && i < list.size() ? list.get(i) : null;
  }

  public String toString() { return source + "->" + target; }
}
