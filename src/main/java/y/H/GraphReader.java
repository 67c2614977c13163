package y.H;

import java.io.IOException;

import y.I.EditorGraph;

/** Reads a graph file into a graph. */
public interface GraphReader {
  void read(EditorGraph graph, String file) throws IOException;
}
