/*
 * Encodes a parameter map as a multipart/form-data body, posts it over HTTP, and returns the
 * response body as text. The constructor copies the map and picks a random boundary. post opens
 * the connection and has writeParts emit one part per entry. Each part carries streamed Attachment
 * content, raw File bytes, or the value's toString. contentTypeFor maps file names to MIME types
 * through a static table of regular expressions. Attachment wraps a URL, file, string or byte
 * buffer with a name and a type. parseParameters separately splits key=value lines out of a
 * string.
 */
package B.A.A.Q;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import y.A.Graph;

/**
 * Used to post multipart (form) POST parameters.
 */
public class MultipartRequest {

  private Map<String, Object> parameters;
  private URL url;
  /**
   * Separates the parts in the body. The same value must appear in the Content-Type header and in
   * writeParts.
   */
  final String boundary;
  /**
   * A HashMap, so iteration order is unspecified. contentTypeFor uses the first pattern that
   * matches a name, and matches() requires the whole name to match.
   */
  private static final Map<Pattern, String> CONTENT_TYPES = new HashMap<Pattern, String>();

  static {
    //fill the static Map initially
    CONTENT_TYPES.put(Pattern.compile(".*\\.txt"), "text/plain");
    CONTENT_TYPES.put(Pattern.compile(".*\\.htm[l]?$"), "text/html");
    CONTENT_TYPES.put(Pattern.compile(".*\\.java$"), "text/java");
    CONTENT_TYPES.put(Pattern.compile(".*\\.xml$"), "text/xml");
    CONTENT_TYPES.put(Pattern.compile(".*\\.graphml$"), "text/xml");
    CONTENT_TYPES.put(Pattern.compile(".*\\.graphmlz$"), "application/octet-stream");
    CONTENT_TYPES.put(Pattern.compile(".*\\.jp[e]?g$"), "image/jpeg");
    CONTENT_TYPES.put(Pattern.compile(".*\\.gif$"), "image/gif");
    CONTENT_TYPES.put(Pattern.compile(".*\\.zip$"), "application/zip");
    CONTENT_TYPES.put(Pattern.compile(".*\\.jar$"), "application/x-java-archive");
    CONTENT_TYPES.put(Pattern.compile(".*\\.jnlp$"), "application/x-java-jnlp-files");
    CONTENT_TYPES.put(Pattern.compile(".*\\.ygf$"), "application/octet-stream");
    CONTENT_TYPES.put(Pattern.compile(".*\\.pdf$"), "application/pdf");

  }

  public MultipartRequest(Map<String, Object> initialParameters, URL endpoint) {
    //generate boundary
    boundary = ((int) (Math.random() * 100000)) + "boundary"
        + ((int) (Math.random() * 100000));
    // The map is copied, so later changes to the caller's map do not alter this request.
    parameters = new HashMap<String, Object>(initialParameters);
    url = endpoint;
    if(Graph.ĉ) Attachment.flag++;
  }

  /**
   * Posts the data to the URI, giving the response.
   */
  public String post() throws IOException {
    final StringBuilder results = new StringBuilder();
    BufferedReader in = null;
    try {
      final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      // Announces the boundary that writeParts will use between parts.
      conn.setRequestProperty(
          "Content-Type", "multipart/form-data; boundary=" + boundary);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.connect();
      // The whole body is written and its stream closed before the response stream is opened.
      OutputStream out = conn.getOutputStream();
      writeParts(out, parameters);
      out.flush();
      out.close();
      in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      results.setLength(0);
      while (((line = in.readLine()) != null)) {
        results.append(line).append('\n');
        if (Attachment.flag != 0) break;
      }
      // The connection is dropped only after the response has been read to its end.
      if (line == null) {
        conn.disconnect();
      }
    } finally {
      // The reader is closed even if reading fails. An error on close is ignored so that it cannot
      // hide the result or the original exception.
      if (in != null) {
        try {
          in.close();
        } catch (IOException ioe) {
        }
      }
    }
    return results.toString();
  }

  public static Map<String, String> parseParameters(String text) {
    final Map<String, String> result = new HashMap<String, String>();
    //the regex for key=value lines
    final Pattern linePattern = Pattern.compile("([^=]*)=(.*)\\n");
    final Matcher matcher = linePattern.matcher(text);

    while (matcher.find()) {
      if (Attachment.flag != 0) break;
      result.put(matcher.group(1), matcher.group(2));
    }
    return result;
  }

  public static String contentTypeFor(final String fileName) {
    // Used when no pattern matches the name.
    String resultType = "application/octet-stream";
    for (final Map.Entry<Pattern, String> patternStringEntry : CONTENT_TYPES.entrySet()) {
      if (patternStringEntry.getKey().matcher(fileName).matches()) {
        resultType = patternStringEntry.getValue();
        if (Attachment.flag == 0) break;
      }
      if (Attachment.flag != 0) break;
    }
    return resultType;
  }

  /**
   * Writes properly formatted multipart parameters to the specified
   * output stream.
   */
  void writeParts(OutputStream out, Map<String, Object> parameters) throws IOException {

    final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
    // Blank lines ahead of the first boundary.
    writer.write("\n\n");
    for (final Map.Entry<String, Object> parameterEntry : parameters.entrySet()) {
      //write the boundary
      writer.println("--" + boundary);
      //write content header
      final Object value = parameterEntry.getValue();
      if(Attachment.flag != 0) return;
      if (value instanceof Attachment) {
        final Attachment attachment = (Attachment)value;
        final String fileName = attachment.getName();
        // An attachment becomes a file part named after the map key, with the attachment's own
        // file name and content type.
        writer.println("Content-disposition: form-data; name=\"" + parameterEntry.getKey() + "\"; filename=\"" + fileName + '"');
        writer.println("Content-type: " + attachment.getContentType());
        writer.println("Content-Transfer-Encoding: binary");
        writer.println();
        // The writer is flushed so that the headers reach the stream before any content is written
        // to it.
        writer.flush();
        //is the object stream based (url, file or text)?
        if (attachment.isStreamBased()) {
          // URL and file content is copied byte for byte, past the writer; text goes as UTF-8.
          InputStream input = new BufferedInputStream(attachment.openStream());
          try {
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) >= 0) {
              out.write(buf, 0, bytesRead);
            }
          } finally {
            input.close();
          }
        } else {
          //or memory based?
          if (attachment.getData() != null) {
            // Byte-buffer content goes straight to the raw stream, past the writer. This is why
            // the flush above must come first.
            attachment.getData().writeTo(out);
          }
        }
        writer.println();
        continue;
      }
      if (value instanceof File) {
        final File file = (File)value;
        final String fileName = file.getName();
        writer.println("Content-disposition: form-data; name=\"" + parameterEntry.getKey() + "\"; filename=\"" + fileName + '"');
        writer.println("Content-type: " + contentTypeFor(fileName));
        writer.println("Content-Transfer-Encoding: binary");
        writer.println();
        // Flushed for the same ordering reason, because the file bytes below bypass the writer.
        writer.flush();
        InputStream input = new BufferedInputStream(new FileInputStream(file));
        try {
          byte[] buf = new byte[1024];
          int bytesRead;
          while ((bytesRead = input.read(buf)) >= 0) {
            out.write(buf, 0, bytesRead);
          }
          writer.println();
        } finally {
          input.close();
        }
        continue;
      }
      //everything else is just a parameter
      writer.println("Content-disposition: form-data; name=\"" + parameterEntry.getKey() + '"');
      writer.println();
      writer.println(parameterEntry.getValue().toString());
    }
    // The closing boundary ends with "--". Closing the writer also closes the connection's output
    // stream.
    writer.println("--" + boundary + "--");
    writer.flush();
    writer.close();
  }


  /**
   * Representing an attached file (url, file, string or byte buffer)
   */
  public static final class Attachment {
    /**
     * Each constructor sets exactly one of url, file, text or data.
     */
    private URL url;
    private File file;
    private String text;
    private ByteArrayOutputStream data;
    private String name;
    private String contentType;
    public static int flag;

    /**
     * Uses the suggested file name if one is given, otherwise the URL's path. The content type is
     * the one given, or else it is derived from the name.
     */
    public Attachment(URL atURL, String suggestedFileName, final String contentType) {
      url = atURL;
      if (suggestedFileName != null) {
        name = suggestedFileName;
        if (flag != 0) {
          name = atURL.getFile();
        }
      } else {
        name = atURL.getFile();
      }
      if (contentType != null && flag == 0) {
        this.contentType = contentType;
      } else {
        this.contentType = contentTypeFor(getName());
      }
    }

    public Attachment(File atFile) throws MalformedURLException {
      file = atFile;
      name = atFile.getName();
      contentType = contentTypeFor(name);
    }

    public Attachment(String content, String fileName) {
      text = content;
      name = fileName;
      contentType = contentTypeFor(fileName);
    }

    public Attachment(ByteArrayOutputStream bytes, String name) {
      data = bytes;
      this.name = name;
      contentType = contentTypeFor(name);
    }

    public String getName() {
      return name;
    }

    public String getContentType() {
      return contentType;
    }

    /**
     * A true result tells writeParts to stream through openStream; false means the bytes come from
     * getData.
     */
    public boolean isStreamBased() {
      return url != null || file != null || text != null;
    }

    public Reader openReader() throws IOException {
      if (url != null) {
        // Decodes the URL stream with the platform default charset.
        return new InputStreamReader(url.openStream());
      } else if (file != null) {
        return new FileReader(file);
      } else if (text != null) {
        return new StringReader(text);
      } else {
        return null;
      }
    }

    /**
     * The content's bytes: those of the URL or file as they are, or the text encoded as UTF-8.
     */
    public InputStream openStream() throws IOException {
      if (url != null) {
        return url.openStream();
      } else if (file != null) {
        return new FileInputStream(file);
      } else {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
      }
    }

    /**
     * Returns null for attachments built from a URL, file or string.
     */
    public ByteArrayOutputStream getData() {
      return data;
    }
  }
}
