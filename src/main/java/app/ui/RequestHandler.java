package app.ui;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler extends Thread {
  private static final String[] strings;

  // Decodes the string table; the data holds segments, each prefixed by its length
  static {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = '\u0004';
    int pos = -1;
    int key = 60;
    boolean lastPart = false;
    while (dataLength > 0) {
      pos++;
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 109; break;
          case 1: mask = 108; break;
          case 2: mask = 65; break;
          case 3: mask = 114; break;
          case 4: mask = 60; break;
          case 5: mask = 4; break;
          default: mask = 84; break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += segmentLength) < dataLength) {
        segmentLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      data = "";
      dataLength = data.length();
      segmentLength = '\n';
      pos = -1;
      key = 82;
      lastPart = true;
    }
    strings = decoded;
  }

  private final Socket socket;
  private final File root;
  private String rootPath;

  public RequestHandler(final Socket socket, final File root) {
    this.socket = socket;
    this.root = root;
    this.rootPath = root.getAbsolutePath();
  }

  @Override
  public void run() {
    BufferedReader in = null;
    DataOutputStream out = null;

    try {
      try {
        final InputStream is = this.socket.getInputStream();
        if (is == null) return;

        in = new BufferedReader(new InputStreamReader(is));
        final OutputStream os = this.socket.getOutputStream();
        if (os == null) return;

        out = new DataOutputStream(os);

        String hostName = this.socket.getInetAddress().getHostName();
        if (!hostName.equalsIgnoreCase(strings[20])) {
          this.sendError(os, 403, strings[3]);
        }
        String requestLine = in.readLine();
        Log.log(requestLine);

        String[] split = requestLine.split(" ");
        String method = split[0];
        if (!method.equalsIgnoreCase(strings[22])) {
          if (!method.equalsIgnoreCase(strings[0])) {
            this.sendError(os, 501, strings[11]);
          }
        }

        String path = split[1];
        File file = new File(this.root, path);
        // Resolve ".." and links before checking that the file lies below the root
        if (!file.getCanonicalFile().toPath().startsWith(new File(this.rootPath).getCanonicalFile().toPath())) {
          this.sendError(os, 403, strings[21]);
        }

        if (!file.exists() || !file.isFile() || !file.canRead()) {
          this.sendError(os, 404, path + strings[5]);
        }

        InputStream fis = new FileInputStream(file);

        PrintWriter p = new PrintWriter(os);
        p.print(this.statusText(200));
        p.print(strings[32] + this.mimeType(file.getName()) + strings[24]);
        p.print(strings[24]);
        p.flush();

        if (method.equalsIgnoreCase(strings[1])) {
          byte[] buf = new byte[4096];
          while (true) {
            int n = fis.read(buf);
            if (n < 0) break;
            out.write(buf, 0, n);
          }
        }

        fis.close();

      } catch (InterruptedException e) {
        throw e;
      } catch (IOException e) {
        this.sendError(out, 403, e.getMessage());
      } catch (Exception e) {
        this.sendError(out, 500, e.getMessage());
      }
    } catch (InterruptedException e) {
      // an error response has already been sent
    } finally {
      try { if (in != null) in.close(); } catch (IOException ignored) {}
      try { if (out != null) out.close(); } catch (IOException ignored) {}
      try { this.socket.close(); } catch (IOException ignored) {}
    }
  }

  // Writes an error response and aborts handling of the request
  private void sendError(final OutputStream os, final int statusCode, final String message) throws InterruptedException {
    PrintWriter p = new PrintWriter(os);
    p.print(this.statusText(statusCode));
    p.print(strings[19]);
    p.print(strings[9]);
    p.print(message);
    p.print(strings[24]);
    p.flush();
    throw new InterruptedException();
  }

  private String statusText(final int statusCode) {
    switch (statusCode) {
      case 200: return strings[4];
      case 301: return strings[28];
      case 400: return strings[18];
      case 403: return strings[17];
      case 404: return strings[35];
      case 500: return strings[27];
      case 501: return strings[37];
      default: return strings[25];
    }
  }

  private static Map<String, String> mimeTypes;
  static {
    mimeTypes = new HashMap<String, String>();
    mimeTypes.put(strings[6], strings[36]);
    mimeTypes.put(strings[2], strings[30]);
    mimeTypes.put(strings[33], strings[10]);
    mimeTypes.put(strings[15], strings[23]);
    mimeTypes.put(strings[7], strings[8]);
    mimeTypes.put(strings[31], strings[16]);
    mimeTypes.put(strings[13], strings[29]);
    mimeTypes.put(strings[34], strings[26]);
  }

  private String mimeType(final String fileName) {
    String name = fileName.toLowerCase();
    int i = fileName.lastIndexOf('.');
    if (i < 0) return strings[14];
    name = name.substring(i + 1);
    String mimeType = mimeTypes.get(name);
    if (mimeType == null) return strings[12];
    return mimeType;
  }
}
