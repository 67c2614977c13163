/*
 * Cancellation check for long layout runs.
 */
package y.F;

public final class InterruptionCheck {
  private InterruptionCheck() {
  }

  /** Throws when the running thread has been interrupted, so a layout run can be stopped. */
  public static void throwIfInterrupted() {
    if (Thread.currentThread().isInterrupted()) {
      throw new IllegalStateException("layout interrupted");
    }
  }
}
