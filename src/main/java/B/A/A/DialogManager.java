package B.A.A;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Registry of open dialogs by title, and the program's message dialogs. */
public final class DialogManager {
  private static final DialogManager INSTANCE = new DialogManager();
  private final Map<String, JDialog> dialogs = new HashMap<>();

  public static DialogManager getInstance() {
    return INSTANCE;
  }

  /** The dialog registered under the title, or null; a disposed dialog is dropped. */
  public synchronized JDialog getDialog(String title) {
    JDialog dialog = dialogs.get(title);
    if (dialog != null && !dialog.isDisplayable()) {
      dialogs.remove(title);
      dialog = null;
    }
    return dialog;
  }

  public synchronized void registerDialog(String title, JDialog dialog) {
    dialogs.put(title, dialog);
  }

  /** Shown over the active window; one just disposed (a closed dialog) hands on to its owner. */
  public void showMessage(String message, String title, int messageType) {
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    while (owner != null && !owner.isShowing()) {
      owner = owner.getOwner();
    }
    JOptionPane.showMessageDialog(owner, message, title, messageType);
  }
}
