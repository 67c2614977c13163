/*
 * A list of edges.
 */
package y.A;

public class A_2 extends a {
  public A_2() {
  }

  public A_2(J e) {
    add(e);
  }

  public A_2(Y c) {
    for (c.ą(); c.ă(); c.Ă()) add(c.ċ());
  }

  public Y Ɗ() {
    return new Cursors.Edges(toArray(new J[0]));
  }

  public J Ƃ() { return (J) Ƈ(); }
  public J ƀ() { return (J) Ɔ(); }
}
