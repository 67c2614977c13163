/*
 * Keeps the program's settings in a Properties object that is loaded once from a file and
 * rewritten in full after every change. The lazily created single instance hands out one
 * ClassSettings per class, whose keys carry the class name and a dot as prefix. Those
 * ClassSettings objects go through the synchronized read and write methods here.
 */
package B.A.A.W;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The program's settings, one ClassSettings per class, kept in memory and in a properties file
 * (system property settings.file, default ~/.grapheditor/settings.properties).
 */
public final class SettingsStore {
  private static SettingsStore instance;
  private final Map<Class<?>, ClassSettings> settings = new HashMap<>();
  private final Properties stored = new Properties();
  private final File file;

  SettingsStore(File file) {
    this.file = file;
    // A missing file leaves the settings empty. A read error is printed and also leaves them
    // empty.
    if (file.isFile()) {
      try (InputStream in = Files.newInputStream(file.toPath())) {
        stored.load(in);
      } catch (IOException e) {
        System.err.println("Cannot read settings " + file + ": " + e);
      }
    }
  }

  public static synchronized SettingsStore getInstance() {
    if (instance == null) {
      // The settings.file system property overrides the default path.
      String path = System.getProperty("settings.file",
          new File(System.getProperty("user.home"), ".grapheditor/settings.properties").getPath());
      instance = new SettingsStore(new File(path));
    }
    return instance;
  }

  public synchronized ClassSettings getSettings(Class<?> owner) {
    return settings.computeIfAbsent(owner, c -> new ClassSettings(this, c.getName() + "."));
  }

  synchronized String read(String key) {
    return stored.getProperty(key);
  }

  synchronized void write(String key, String value) {
    if (value == null) {
      stored.remove(key);
    } else {
      stored.setProperty(key, value);
    }
    try {
      // Missing parent directories are created first. A failed write is printed, and the change
      // then stays only in memory.
      Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
      try (OutputStream out = Files.newOutputStream(file.toPath())) {
        stored.store(out, "settings");
      }
    } catch (IOException e) {
      System.err.println("Cannot write settings " + file + ": " + e);
    }
  }
}
