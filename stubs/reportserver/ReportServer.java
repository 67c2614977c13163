/*
 * STAND-IN for the outside report server that ErrorReporter posts to (that server cannot be had).
 * A local HTTP server on 127.0.0.1 that accepts the multipart/form-data POST, stores every report
 * in its own folder (one file per field, attachments under their file names) and answers
 * "success=true\nid=N\n".  Start: java -cp <classes> reportserver.ReportServer [port=8765] [folder=reports]
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on the loopback address that accepts multipart POSTs and files each one as a
 * numbered report folder. It answers "success=true" with the id, or status 400 with an error line
 * when the request is not a multipart POST or parsing throws. The report counter starts at the
 * count of existing folder entries and is raised under a lock until an unused "report-N" exists.
 * The parser reads the body as ISO-8859-1 so bytes survive unchanged, and re-decodes only field
 * names as UTF-8. Each part is written to a file whose name has every character outside letters,
 * digits, dot, underscore and dash replaced by "_".
 */
public final class ReportServer {

  /** One part of a multipart body; fileName is null for plain fields. */
  public static final class Part {
    public final String name;
    public final String fileName;
    public final byte[] content;

    Part(String name, String fileName, byte[] content) {
      this.name = name;
      this.fileName = fileName;
      this.content = content;
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    Path folder = Paths.get(args.length > 1 ? args[1] : "reports");
    start(port, folder);
    System.out.println("Report server stand-in at http://127.0.0.1:" + port + "/, reports in "
        + folder.toAbsolutePath());
  }

  public static HttpServer start(int port, Path folder) throws IOException {
    Files.createDirectories(folder);
    AtomicInteger ids = new AtomicInteger();
    try (var existing = Files.list(folder)) {
      ids.set((int) existing.count());
    }
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> handle(exchange, folder, ids));
    server.start();
    return server;
  }

  private static void handle(HttpExchange exchange, Path folder, AtomicInteger ids) throws IOException {
    try {
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
      if (!"POST".equals(exchange.getRequestMethod()) || !boundaryMatcher.find()) {
        answer(exchange, 400, "success=false\nerror=expected a multipart POST\n");
        return;
      }
      List<Part> parts = parse(exchange.getRequestBody().readAllBytes(), boundaryMatcher.group(1));
      int id;
      Path dir;
      synchronized (ids) {
        do {
          id = ids.incrementAndGet();
          dir = folder.resolve("report-" + id);
        } while (Files.exists(dir));
        Files.createDirectories(dir);
      }
      for (Part part : parts) {
        String file = part.fileName == null ? part.name + ".txt" : part.name + "-" + part.fileName;
        Files.write(dir.resolve(file.replaceAll("[^A-Za-z0-9._-]", "_")), part.content);
      }
      System.out.println("report " + id + ": " + parts.size() + " parts -> " + dir);
      answer(exchange, 200, "success=true\nid=" + id + "\n");
    } catch (RuntimeException e) {
      answer(exchange, 400, "success=false\nerror=" + e.getMessage() + "\n");
    }
  }

  private static void answer(HttpExchange exchange, int status, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Splits a multipart body at "--boundary"; lines may end in LF or CRLF. */
  public static List<Part> parse(byte[] body, String boundary) {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    String delimiter = "--" + boundary;
    List<Part> parts = new ArrayList<>();
    int pos = text.indexOf(delimiter);
    while (pos >= 0) {
      int start = pos + delimiter.length();
      if (text.startsWith("--", start)) {
        break;
      }
      int next = text.indexOf(delimiter, start);
      if (next < 0) {
        throw new IllegalArgumentException("unterminated multipart body");
      }
      String segment = stripLineEnd(text.substring(start, next), true);
      int blank = segment.indexOf("\n\n");
      int blankCr = segment.indexOf("\r\n\r\n");
      int headerEnd = blankCr >= 0 && (blank < 0 || blankCr < blank) ? blankCr + 4 : blank + 2;
      if (blank < 0 && blankCr < 0) {
        throw new IllegalArgumentException("part without header end");
      }
      String name = null;
      String fileName = null;
      for (String line : segment.substring(0, headerEnd).split("\r?\n")) {
        if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
          name = attribute(line, "name");
          fileName = attribute(line, "filename");
        }
      }
      if (name == null) {
        throw new IllegalArgumentException("part without name");
      }
      String content = stripLineEnd(segment.substring(headerEnd), false);
      byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
      parts.add(new Part(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
          fileName, bytes));
      pos = next;
    }
    return parts;
  }

  private static String attribute(String line, String key) {
    Matcher matcher = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
    return matcher.find() ? matcher.group(1) : null;
  }

  private static String stripLineEnd(String s, boolean leading) {
    if (leading) {
      return s.startsWith("\r\n") ? s.substring(2) : s.startsWith("\n") ? s.substring(1) : s;
    }
    return s.endsWith("\r\n") ? s.substring(0, s.length() - 2) : s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
  }
}
