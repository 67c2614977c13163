package y.H;

import java.io.IOException;

import y.I.aA;

/** Reads a graph file into a graph. */
public interface I {
  void Ă(aA graph, String file) throws IOException;
}
