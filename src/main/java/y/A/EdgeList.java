/*
 * A list of edges.
 */
package y.A;

public class EdgeList extends CellList {
  public EdgeList() {
  }

  public EdgeList(Edge e) {
    add(e);
  }

  public EdgeList(EdgeCursor c) {
    for (c.toFirst(); c.isValid(); c.next()) add(c.edge());
  }

  public EdgeCursor edges() {
    // The cursor walks an array copy, so the list can change while it is walked.
    return new Cursors.Edges(toArray(new Edge[0]));
  }

  public Edge firstEdge() { return (Edge) first(); }
  public Edge last() { return (Edge) super.last(); }
}
