/*
 * An immutable point.
 */
package y.J;

public class N {
  public static final N Ă = new N(0, 0);

  public final double ā;
  public final double Ą;

  public N(double x, double y) {
    ā = x;
    Ą = y;
  }

  public double ā() { return ā; }
  public double Ą() { return Ą; }

  public String toString() { return "(" + ā + ", " + Ą + ")"; }
}
