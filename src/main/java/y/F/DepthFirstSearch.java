/*
 * Depth-first search. nodeDiscovered(Node, int) is called when a node is first reached, with its 0-based
 * discovery number. Edges are followed in list order, out-edges before in-edges when undirected.
 */
package y.F;

import java.util.ArrayDeque;
import java.util.Deque;

import y.A.Graph;
import y.A.Edge;
import y.A.Node;

public class DepthFirstSearch {
  private boolean directed = true;
  private boolean lookFurther = false;

  /** Whether only out-edges are followed. */
  public void setDirected(boolean directed) {
    this.directed = directed;
  }

  /** Whether nodes not reached from the start node are searched from afterwards. */
  public void setLookFurther(boolean lookFurther) {
    this.lookFurther = lookFurther;
  }

  /** Searches g from start (or from the first node when start is null). */
  public void search(Graph g, Node start) {
    boolean[] seen = new boolean[g.nodeCount()];
    int[] nextNumber = {0};
    if (start != null) visit(start, seen, nextNumber);
    if (lookFurther || start == null) {
      for (Node n : g.getNodeArray()) {
        if (!seen[n.index()]) visit(n, seen, nextNumber);
        if (!lookFurther) break;
      }
    }
  }

  private void visit(Node root, boolean[] seen, int[] nextNumber) {
    // Each stack entry is a node with the edge to try next; the in-list is walked after the out-list.
    Deque<Object[]> stack = new ArrayDeque<Object[]>();
    seen[root.index()] = true;
    nodeDiscovered(root, nextNumber[0]++);
    stack.push(new Object[] {root, root.firstOutEdge(), Boolean.TRUE});
    while (!stack.isEmpty()) {
      Object[] top = stack.peek();
      Node v = (Node) top[0];
      Edge e = (Edge) top[1];
      boolean out = (Boolean) top[2];
      if (e == null) {
        if (out && !directed) {
          top[1] = v.firstInEdge();
          top[2] = Boolean.FALSE;
        } else {
          stack.pop();
        }
        continue;
      }
      top[1] = out ? e.nextOutEdge() : e.nextInEdge();
      Node other = e.opposite(v);
      if (!seen[other.index()]) {
        seen[other.index()] = true;
        nodeDiscovered(other, nextNumber[0]++);
        stack.push(new Object[] {other, other.firstOutEdge(), Boolean.TRUE});
      }
    }
  }

  /** Called when v is reached; does nothing unless overridden. */
  protected void nodeDiscovered(Node v, int number) {
  }
}
