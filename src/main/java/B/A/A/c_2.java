package B.A.A;

import java.util.HashMap;

/** Default parameters of every report: the operating system and Java version. */
public class c_2 extends HashMap<String, Object> {
  public c_2() {
    for (String key : new String[] {"os.name", "os.arch", "os.version", "java.version"}) {
      put(key, System.getProperty(key, "unknown"));
    }
  }
}
