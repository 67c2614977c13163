package y.E;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** A named set of option items, shown to the user as a form. */
public class OptionHandler {
  private final String name;
  private final Map<String, OptionItem> items = new LinkedHashMap<>();

  public OptionHandler(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private OptionItem add(OptionItem item) {
    items.put(item.name, item);
    return item;
  }

  private OptionItem item(String key) {
    OptionItem item = items.get(key);
    if (item == null) {
      throw new IllegalArgumentException("No option " + key + " in " + name);
    }
    return item;
  }

  /** Double item limited to [min, max]. */
  public OptionItem addDouble(String key, double value, double min, double max) {
    return add(new OptionItem(key, value, min, max, null));
  }

  /** Choice item; the value is the chosen string. */
  public OptionItem addChoice(String key, String[] choices, int selected) {
    return add(new OptionItem(key, choices[selected], 0, 0, choices.clone()));
  }

  public OptionItem addBoolean(String key, boolean value) {
    return add(new OptionItem(key, value, 0, 0, null));
  }

  public OptionItem addString(String key, String value) {
    return add(new OptionItem(key, value, 0, 0, null));
  }

  public double getDouble(String key) {
    return ((Number) item(key).get()).doubleValue();
  }

  public boolean getBoolean(String key) {
    return (Boolean) item(key).get();
  }

  public Object get(String key) {
    return item(key).get();
  }

  public String getString(String key) {
    return String.valueOf(item(key).get());
  }

  /** Sets an item's value (doubles are clamped to their range, choices must be one of the list). */
  public void set(String key, Object value) {
    item(key).set(value);
  }

  /** Shows the items in an OK/Cancel dialog; on OK the edited values are taken over. */
  public boolean showDialog(Component parent) {
    JPanel form = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(3, 3, 3, 3);
    c.anchor = GridBagConstraints.WEST;
    c.gridy = 0;
    for (OptionItem item : items.values()) {
      c.gridx = 0;
      c.fill = GridBagConstraints.NONE;
      form.add(new JLabel(item.name.replace('_', ' ').toLowerCase()), c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      form.add(item.editor(), c);
      c.gridy++;
    }
    int answer = JOptionPane.showConfirmDialog(parent, form, name.replace('_', ' ').toLowerCase(),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (answer != JOptionPane.OK_OPTION) {
      return false;
    }
    for (OptionItem item : items.values()) {
      item.commit();
    }
    return true;
  }
}
