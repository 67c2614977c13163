/*
 * The program's error log: reports a problem on standard error and keeps the last one.
 */
package y.D;

public final class ErrorLog {
  private static Object last;

  private ErrorLog() {
  }

  public static void log(Throwable t) {
    last = t;
    System.err.println("Error: " + t);
  }

  public static void log(Object message) {
    last = message;
    System.err.println("Error: " + message);
  }

  public static Object getLast() {
    return last;
  }
}
