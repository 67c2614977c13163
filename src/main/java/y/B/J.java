package y.B;

import java.awt.GraphicsEnvironment;

import y.E.oA;
import y.I.S;
import y.I.aA;

/**
 * Base of the program's modules: a module builds its options (đ), is set up (ć), reads the
 * options (ĉ) and runs (ď) on the graph and view it was started with.
 */
public abstract class J {
  private final String name;
  private final String author;
  private final String description;
  private oA options;
  private aA graph;
  private S view;

  protected J(String name, String author, String description) {
    this.name = name;
    this.author = author;
    this.description = description;
  }

  public String Ċ() {
    return name;
  }

  public String getAuthor() {
    return author;
  }

  public String getDescription() {
    return description;
  }

  public oA ă() {
    return options;
  }

  public aA ċ() {
    return graph;
  }

  public S ą() {
    return view;
  }

  /** Builds the module's options; null when it has none. */
  public oA đ() {
    return null;
  }

  public void ć() {
  }

  public void ĉ() {
  }

  public abstract void ď();

  /**
   * Runs the module on the given view and graph: builds the options, lets the user edit them
   * (unless headless; Cancel stops the run), reads them, runs and updates the views.
   * Returns false when the user cancelled.
   */
  public boolean ā(S view, aA graph) {
    this.view = view;
    this.graph = graph;
    ć();
    options = đ();
    if (options != null && !GraphicsEnvironment.isHeadless() && !options.showDialog(view)) {
      return false;
    }
    ĉ();
    ď();
    graph.ő();
    return true;
  }
}
