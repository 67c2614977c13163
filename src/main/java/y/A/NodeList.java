/*
 * A list of nodes.
 */
package y.A;

public class NodeList extends CellList {
  public NodeList() {
  }

  public NodeList(Node n) {
    add(n);
  }

  public NodeList(NodeCursor c) {
    for (c.toFirst(); c.isValid(); c.next()) add(c.node());
  }

  public NodeCursor nodes() {
    // Copies the elements at call time; a non-Node element makes toArray throw
    // ArrayStoreException.
    return new Cursors.Nodes(toArray(new Node[0]));
  }

  public Node firstNode() { return (Node) first(); }
  public Node lastNode() { return (Node) last(); }
}
