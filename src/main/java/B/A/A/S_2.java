package B.A.A;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Registry of open dialogs by title, and the program's message dialogs. */
public final class S_2 {
  private static final S_2 INSTANCE = new S_2();
  private final Map<String, JDialog> dialogs = new HashMap<>();

  public static S_2 ā() {
    return INSTANCE;
  }

  /** The dialog registered under the title, or null; a disposed dialog is dropped. */
  public synchronized JDialog Ă(String title) {
    JDialog dialog = dialogs.get(title);
    if (dialog != null && !dialog.isDisplayable()) {
      dialogs.remove(title);
      dialog = null;
    }
    return dialog;
  }

  public synchronized void ā(String title, JDialog dialog) {
    dialogs.put(title, dialog);
  }

  /** Shown over the active window; one just disposed (a closed dialog) hands on to its owner. */
  public void ā(String message, String title, int messageType) {
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    while (owner != null && !owner.isShowing()) {
      owner = owner.getOwner();
    }
    JOptionPane.showMessageDialog(owner, message, title, messageType);
  }
}
