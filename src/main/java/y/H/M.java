package y.H;

import java.io.IOException;

/** Thrown when a graph file or stored object has an unknown or broken format. */
public class M extends IOException {
  public M() {
    super("Unknown or broken data format");
  }

  public M(String message) {
    super(message);
  }
}
