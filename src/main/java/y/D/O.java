/*
 * The program's error log: reports a problem on standard error and keeps the last one.
 */
package y.D;

public final class O {
  private static Object last;

  private O() {
  }

  public static void Ă(Throwable t) {
    last = t;
    System.err.println("Error: " + t);
  }

  public static void ā(Object message) {
    last = message;
    System.err.println("Error: " + message);
  }

  public static Object ą() {
    return last;
  }
}
