/*
 * Lets the user browse .ygf, .gml and .tgf graph files in a directory chosen through the option
 * set, listing them in a window and loading each selected file with a reader matched to its
 * suffix. File access is probed by reading user.home. Without access, createOptions returns no options and execute
 * shows an error instead of opening the browser.
 */
package A.A.A.A;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import y.E.OptionItem;
import y.E.OptionHandler;
import y.H.TgfReader;

public class GraphBrowser extends y.B.AbstractModule {

  public GraphBrowser() {
    super("GRAPH_BROWSER", "yWorks GmbH",
          "Tool for quick browsing graphs");
  }

  public OptionHandler createOptions() {
    // Without file access no option set is built and null is returned.
    if (canAccessFiles()) {
      String home = System.getProperty("user.home");
      OptionHandler options = new OptionHandler(getName());
      // The directory option defaults to user.home, and the attached chooser accepts both files
      // and directories.
      OptionItem directoryItem = options.addString("DIRECTORY", home);
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      directoryItem.setAttribute(OptionItem.FILE_CHOOSER, chooser);
      return options;
    } else {
      return null;
    }
  }

  private boolean canAccessFiles() {
    try {
      // Reading user.home serves as a probe: if a security manager denies it,
      // AccessControlException is taken to mean no file access.
      System.getProperty("user.home");
      return true;
    } catch (AccessControlException denied) {
      return false;
    }
  }

  public void execute() {
    if (!canAccessFiles()) {
      JOptionPane.showMessageDialog(null, "File access not permitted!",
                                    "Security Message",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    File startDir = new File(getOptions().getString("DIRECTORY")).getAbsoluteFile();
    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".ygf") || name.endsWith(".gml") || name.endsWith(".tgf");
      }
    };

    // A path that does not exist or is not a directory falls back to its nearest existing
    // ancestor; for example, /home/u/a.gml and /home/u/gone/b list /home/u.
    while ( startDir.getParentFile() != null && (!startDir.exists() || !startDir.isDirectory()) ) {
      startDir = startDir.getParentFile();
    }

    File directory = startDir;
    String[] fileNames = directory.list(filter);
    // A directory that cannot be listed shows an empty browser.
    if (fileNames == null) fileNames = new String[0];
    // Sorting shows the names in ascending String order.
    Arrays.sort(fileNames);

    BrowserFrame frame = new BrowserFrame(directory, fileNames);
    frame.pack();
    frame.setVisible(true);
  }

  class BrowserFrame extends JFrame implements ListSelectionListener {

    JList list;
    File directory;
    BrowserFrame(File folder, String[] fileNames)  {
      super();
      directory = folder;
      list = new JList(fileNames);
      JPanel contentPane = new JPanel();
      contentPane.setLayout(new BorderLayout());
      JScrollPane scrollpane = new JScrollPane(list);
      scrollpane.setPreferredSize(new Dimension(250,500));
      list.addListSelectionListener(this);
      contentPane.add("Center", scrollpane);
      setContentPane(contentPane);
    }

    public void valueChanged(ListSelectionEvent e ) {
      // Events fired while the selection is still changing are ignored, so each settled selection
      // loads once; a cleared selection loads nothing.
      if ( e.getValueIsAdjusting() || list.getSelectedValue() == null) return;

      String fileName = (String) list.getSelectedValue();
      y.H.GraphReader reader = null;
      // The filter admits only these three suffixes, so each listed name matches a reader.
      if (fileName.endsWith(".ygf")) {
        reader = new y.H.YgfFormat();
      } else if (fileName.endsWith(".gml")) {
        reader = new y.H.GmlReader();
      } else if (fileName.endsWith(".tgf")) {
        reader = new TgfReader();
      }
      File file = new File(directory, fileName);
      // getGraph().clear() runs before the file is read into getGraph(). An IOException is passed to y.D.ErrorLog.log, and
      // the two calls after it still run.
      getGraph().clear();
      try {
        reader.read(getGraph(), file.toString());
      } catch (IOException ioe) {
        y.D.ErrorLog.log(ioe);
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
          JOptionPane.showMessageDialog(this, ioe.getMessage(), fileName, JOptionPane.ERROR_MESSAGE);
        }
      }
      getView().fitContent();
      getGraph().updateViews();
    }
  }
}
