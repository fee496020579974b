package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

class FileServer extends Thread {
  private static final String[] strings;

  private static Map<String, FileServer> servers;
  private static int nextPort;

  static {
    servers = new HashMap<String, FileServer>();
    nextPort = 49152;
  }

  private final int port;
  private File root;
  private final ServerSocket serverSocket;

  private FileServer(final int port, final String filePath) throws IOException {
    this.root = new File(filePath);
    if (!this.root.isAbsolute()) this.root = new File(Messages2.baseDirectory(), filePath);

    this.port = port;
    this.serverSocket = new ServerSocket(port);
  }

  @Override
  public void run() {
    for (;;) {
      try {
        RequestHandler handler = new RequestHandler(this.serverSocket.accept(), this.root);
        handler.setDaemon(true);
        handler.start();

      } catch (Exception e) {
        Log.logf(strings[0], e.getMessage());
      }
    }
  }

  // Returns the port of the server for the given directory, starting one on the next free port if needed
  static int portFor(final String filePath) {
    FileServer server = servers.get(filePath);

    if (server == null) {
      for (;;) {
        try {
          server = new FileServer(nextPort++, filePath);
        } catch (Exception e) {
          server = null;
        }
        if (server == null) continue;
        break;
      }
      servers.put(filePath, server);
      server.setDaemon(true);
      server.start();
      Log.logf(strings[1], server.port, filePath);
    }

    return server.port;
  }

  // Decodes the string table; the data holds segments, each prefixed by its length
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = '\u0006';
    int pos = -1;
    while (dataLength > 0) {
      pos++;
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 83; break;
          case 1: mask = 63; break;
          case 2: mask = 102; break;
          case 3: mask = 13; break;
          case 4: mask = 41; break;
          case 5: mask = 89; break;
          default: mask = 33; break;
        }
        chars[j] = (char) (chars[j] ^ (110 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += segmentLength) < dataLength) {
        segmentLength = data.charAt(pos);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
