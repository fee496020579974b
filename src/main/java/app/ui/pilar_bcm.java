/*
 * Command-line entry point that reads options, handles the version and help flags by printing and
 * exiting, then loads entitlements, optionally redirects output to a file and adjusts the message
 * log. It then either runs Launcher.run directly or queues Launcher.start on the Swing event
 * thread. Option names and printed text all come from the string table built by the static block
 * before main runs.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

public class pilar_bcm {
  private static final String[] strings;
  // decodes the string table, stored in two parts with different keys
  static {
    // Seventeen entries, filled from two data parts that use different XOR keys.
    String[] variants = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int size = '#';
    int start = -1;
    int key = 42;
    boolean lastPart = false;
    while (dataLength > 0) {
      start++;
      char[] chunk = data.substring(start, start + size).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 23;
            break;
          case 1:
            mask = 29;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 64;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 79;
            break;
        }
        chunk[pos] ^= (key ^ mask);
        pos++;
      } while (pos < chunk.length);
      variants[count++] = new String(chunk).intern();
      start += size;
      if (start < dataLength) {
        size = data.charAt(start);
        continue;
      }
      // After the first part runs out, the second part's data, first chunk length and key are
      // loaded; lastPart stops the loop after that part.
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      size = '?';
      start = -1;
      key = 59;
      lastPart = true;
    }
    strings = variants;
  }

  public static void main(String[] args) throws IOException {
    // Read before parsing; whether it is null later decides whether Messages2.clear runs.
    String str = Dates.getBuildInfo();
    ArgParser p = new ArgParser(args);
    // The version and help checks come first and exit with status 0, so no entitlement or output
    // setup happens for them.
    if (p.options.containsKey(strings[7])) {
      System.out.printf(strings[16], Dates.getVersion());
      System.exit(0);
    }
    if (p.options.containsKey(strings[14])) {
      printUsage();
      System.exit(0);
    }
    Entitlements.load(p.options.get(strings[4]));
    redirectOutput(p.options.get(strings[10]));
    if (p.options.containsKey(strings[11])) {
      MessageLog.silence();
    }
    if (p.options.containsKey(strings[12])) {
      MessageLog.flushLog();
    }
    // The headless branch runs on the main thread with another option's value as its argument.
    if (p.options.containsKey(strings[9])) {
      Launcher.run(p.options.get(strings[6]));
    } else {
      // The first positional argument, or null if there is none, goes to the UI started on the
      // event thread.
      String input = p.positional.isEmpty() ? null : p.positional.get(0);
      SwingUtilities.invokeLater(() -> {
        Launcher.start(input);
      });
      // This runs on the main thread and may execute before the queued Launcher.start.
      if (str != null) {
        Messages2.clear(new Messages2[4]);
      }
    }
  }

  private static void printUsage() {
    System.out.println(strings[15]);
    System.out.println(strings[5]);
    System.out.println(strings[8]);
    System.out.println(strings[13]);
    System.out.println(strings[2]);
    System.out.println(strings[0]);
    System.out.println(strings[1]);
    System.out.println(strings[3]);
  }

  private static void redirectOutput(String path) throws IOException {
    // If NameMerger.isBlank reports the path as blank, output stays on the console.
    if (NameMerger.isBlank(path))
      return;
    File out = new File(path);
    // The file is opened in append mode with autoflush, so earlier content is kept. Stdout and
    // stderr share one PrintStream, and the message log is pointed at the same file.
    FileOutputStream stream = new FileOutputStream(out, true);
    PrintStream printer = new PrintStream(stream, true);
    System.setOut(printer);
    System.setErr(printer);
    MessageLog.setOutputFile(out);
  }
}
