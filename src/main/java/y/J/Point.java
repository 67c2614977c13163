/*
 * An immutable point.
 */
package y.J;

/**
 * Immutable point of two double coordinates, with an origin constant and an "(x, y)" text form.
 */
public class Point {
  public static final Point ORIGIN = new Point(0, 0);

  public final double x;
  public final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() { return x; }
  public double getY() { return y; }

  public String toString() { return "(" + x + ", " + y + ")"; }
}
