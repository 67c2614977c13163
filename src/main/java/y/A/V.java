/*
 * A list of nodes.
 */
package y.A;

public class V extends a {
  public V() {
  }

  public V(W n) {
    add(n);
  }

  public V(F c) {
    for (c.ą(); c.ă(); c.Ă()) add(c.ĉ());
  }

  public F ƍ() {
    return new Cursors.Nodes(toArray(new W[0]));
  }

  public W ƌ() { return (W) Ƈ(); }
  public W Ƌ() { return (W) Ɔ(); }
}
