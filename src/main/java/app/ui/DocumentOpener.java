package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Opens a file chosen by the user and passes its entries to the matching
 * loaders. Errors are reported to the user in a dialog.
 */
public class DocumentOpener {

  private static final String[] strings;
  static {
    String[] inner = new String[18];
    int index = 0;
    String data = "";
    int size = "".length();
    char delta = '\u0003';
    int pos = -1;
    if (size == 0) strings = inner; else
    decode: for (;;) {
      int key = 75;
      pos = pos + 1;
      String segment = data.substring(pos, pos + delta);
      int state = -1;
      for (;;) {
        int phase = state;
        char[] current = segment.toCharArray();
        int count = current.length;
        int base = 0;
        boolean loop = count > 1;
        for (;;) {
          if (loop) {
            if (count <= base) {
              String chunk = new String(current).intern();
              switch (phase) {
                case 0:
                  inner[index++] = chunk;
                  pos = pos + delta;
                  if (pos < size) {
                    delta = data.charAt(pos);
                    break;
                  }
                  strings = inner;
                  break decode;
                default:
                  inner[index++] = chunk;
                  pos = pos + delta;
                  if (pos < size) {
                    delta = data.charAt(pos);
                    continue decode;
                  }
                  data = "";
                  size = "".length();
                  delta = '\u0016';
                  pos = -1;
                  break;
              }
              key = 61;
              pos = pos + 1;
              segment = data.substring(pos, pos + delta);
              state = 0;
              break;
            }
            loop = false;
            continue;
          }
          // each character is XORed with the key and a value chosen by its position
          current[base] = (char) (current[base] ^ (key ^ ((base % 7) == 0 ? 45
              : ((base % 7) == 1 ? 28 : ((base % 7) == 2 ? 5 : ((base % 7) == 3 ? 55
                  : ((base % 7) == 4 ? 85 : ((base % 7) == 5 ? 43 : 108))))))));
          base = base + 1;
          loop = true;
        }
      }
    }
  }

  /**
   * Asks the user to choose a file and loads it. A file with the matching
   * extension goes to the source loader; any other file is read as a node
   * document and its entries are dispatched.
   * <p>
   * If an error occurs, it is shown to the user in a dialog.
   * </p>
   *
   * @param owner the {@link Session} that receives the loaded content
   * @param gc the {@link GraphicsConfiguration} passed to the file dialog
   */
  public static void openDocument(Session owner, GraphicsConfiguration gc) {
    String marker = GraphicsWriter.getEncoding();
    try {
      File file = chooseFile(owner, gc);
      if (file == null) {
        return;
      }
      String fileName = file.getName();
      if (extensionOf(fileName).equalsIgnoreCase(strings[12])) {
        SourceLoader.load(owner, fileName, DocumentLoader.parseFile(file));
        if (marker == null) {
          return;
        }
      }
      Node node = AltFormatReader.readFile(file);
      handleEntries(owner, file, node);
    } catch (IOException e) {
      String caption = strings[17];
      Dialogs.showException(owner, caption, e);
    } catch (ParseException2 e) {
      String title = strings[2];
      Dialogs.showException(owner, title, e);
    } catch (Exception e) {
      String trace = strings[2];
      Dialogs.showError(trace, e);
    }
  }

  private static String extensionOf(String fileName) {
    int breakpoint = fileName.lastIndexOf('.');
    if (breakpoint <= 0) {
      return "";
    }
    return fileName.substring(breakpoint);
  }

  /**
   * Passes each child of the document to the loader that matches its name.
   * Unknown names are reported to the user as failures.
   *
   * @param owner the {@link Session} context for the document
   * @param file the source {@link File} of the document
   * @param document the parsed {@link Node} representing the document structure
   */
  public static void handleEntries(Session owner, File file, Node document) {
    String marker = GraphicsWriter.getEncoding();
    if (document == null) {
      return;
    }
    List<Node> entries = document.childNodes();
    for (Node entry : entries) {
      String type = entry.getName();
      if (type == null) {
        return;
      }
      type = type.toLowerCase();
      String fileName = file.getName();
      if (type.equals(strings[8])) {
        EntryHandler.handle(owner, entry, file);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[4])) {
        EntryHandler.handle(owner, entry, file);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[5])) {
        ItemRepository opt = new ItemRepository(owner);
        ScenarioWriter.loadProfile(document, opt, fileName);
        opt.save();
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[7])) {
        ScenarioWriter.loadBindings(document, owner, fileName);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[3])) {
        ItemRepository opt = new ItemRepository(owner);
        ScenarioWriter.loadProfileBindings(document, opt, fileName);
        opt.save();
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[16])) {
        ScenarioWriter.loadChecklist(document, owner, fileName);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[6])) {
        ScenarioWriter.loadAssignments(document, owner, fileName, null);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[14])) {
        ScenarioWriter.loadAspectAssignments(document, owner, fileName, null);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[1])) {
        ScenarioWriter.loadAspectBindings(document, owner, fileName);
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[9])) {
        Node root = document.findElement(type);
        if (root.getBoolAttrOr(strings[0], false)) {
          ScenarioWriter.mergeEstimates(owner, root, fileName);
          if (marker != null) {
            ScenarioWriter.loadEstimates(owner, root, fileName);
          }
        } else {
          ScenarioWriter.loadEstimates(owner, root, fileName);
        }
        if (marker == null) {
          continue;
        }
      }
      if (type.equals(strings[10])) {
        owner.getNotifier().removeWatcher(document);
        if (marker != null) {
          String context = fileName;
          String message = Messages2.format(strings[11], type);
          Dialogs.showFailure(context, owner, message);
        }
      } else {
        String context = fileName;
        String message = Messages2.format(strings[11], type);
        Dialogs.showFailure(context, owner, message);
      }
      if (marker != null) {
        break;
      }
    }
  }

  /**
   * Shows a file selection dialog and returns the chosen file.
   *
   * @param owner the {@link Session} that owns the dialog
   * @param gc the {@link GraphicsConfiguration} passed to the dialog
   * @return the chosen {@link File}
   * @throws IOException if an I/O error occurs
   */
  private static File chooseFile(Session owner, GraphicsConfiguration gc)
      throws IOException {
    FileDialogs loader = owner.getLoader();
    String label = Messages2.getText(strings[15]);
    return loader.exportFile(owner, label, label, strings[13], gc);
  }
}
