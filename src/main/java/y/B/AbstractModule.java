package y.B;

import java.awt.GraphicsEnvironment;

import y.E.OptionHandler;
import y.I.GraphView;
import y.I.EditorGraph;

/**
 * Base of the program's modules: a module builds its options (createOptions), is set up (init), reads the
 * options (readOptions) and runs (execute) on the graph and view it was started with.
 */
public abstract class AbstractModule {
  private final String name;
  private final String author;
  private final String description;
  private OptionHandler options;
  private EditorGraph graph;
  private GraphView view;

  protected AbstractModule(String name, String author, String description) {
    this.name = name;
    this.author = author;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getAuthor() {
    return author;
  }

  public String getDescription() {
    return description;
  }

  public OptionHandler getOptions() {
    return options;
  }

  public EditorGraph getGraph() {
    return graph;
  }

  public GraphView getView() {
    return view;
  }

  /** Builds the module's options; null when it has none. */
  public OptionHandler createOptions() {
    return null;
  }

  public void init() {
  }

  public void readOptions() {
  }

  public abstract void execute();

  /**
   * Runs the module on the given view and graph: builds the options, lets the user edit them
   * (unless headless; Cancel stops the run), reads them, runs and updates the views.
   * Returns false when the user cancelled.
   */
  public boolean start(GraphView view, EditorGraph graph) {
    this.view = view;
    this.graph = graph;
    init();
    options = createOptions();
    if (options != null && !GraphicsEnvironment.isHeadless() && !options.showDialog(view)) {
      return false;
    }
    readOptions();
    execute();
    graph.updateViews();
    return true;
  }
}
