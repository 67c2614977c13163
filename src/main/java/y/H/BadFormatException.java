package y.H;

import java.io.IOException;

/** Thrown when a graph file or stored object has an unknown or broken format. */
public class BadFormatException extends IOException {
  public BadFormatException() {
    super("Unknown or broken data format");
  }

  public BadFormatException(String message) {
    super(message);
  }
}
