package B.A.A;

import java.util.ResourceBundle;

/** Strings of one resource bundle, read by key; a missing key yields the key itself. */
public class I_2 {
  private final ResourceBundle bundle;

  public I_2(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  public String ā(String key) {
    return bundle.containsKey(key) ? bundle.getString(key) : key;
  }
}
