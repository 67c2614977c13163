/*
 * An immutable box given by its upper left corner and its size.
 */
package y.J;

public class L {
  private final double x, y, width, height;

  public L(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double ă() { return x; }
  public double Ą() { return y; }
  public double ĳ() { return width; }
  public double Ĵ() { return height; }
}
