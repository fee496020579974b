/*
 * Lets the user pick a file through the session's loader and parse its pages against the current
 * tree. It adds each resulting topic to the workspace's detail panel, then refreshes and rebuilds
 * every panel in the workspace. It reports the chosen path on success and shows an error dialog on
 * failure. Whether the action is enabled depends on a feature flag and is set only once, in the
 * constructor.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import javax.swing.AbstractAction;

/** Action to read topics from a file into the detail panel. */
@SuppressWarnings("serial")
class ImportEntriesAction extends AbstractAction {

  final TreeView2 workspace;

  private static final String[] STRINGS;

  ImportEntriesAction(TreeView2 workspace) {
    this.workspace = workspace;
    Messages2.initAction(this, STRINGS[1]);
    setEnabled(FeatureFlags.isEnabled(STRINGS[3]));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Declared outside the try block so that the finally block can close it on every exit path.
    Reader reader = null;
    try {
      String role = TreeView2.getTree(workspace).getName();
      String title = MarkupWriter.toIdentifier(new String[] {STRINGS[0], role});
      File file = TreeView2.getSession(workspace).getLoader().chooseFile(
          TreeView2.getSession(workspace), title,
          TreeView2.getFrame(workspace).getGraphicsConfiguration());
      // A null result means no file was chosen. Returning here still runs the finally block, which
      // clears the busy cursor even though it was never set.
      if (file == null) return;
      reader = new TextFileReader(file);
      // The busy cursor is set only after the chooser closes, so the dialog itself is shown with a
      // normal cursor.
      BusyCursor.setBusy(TreeView2.getFrame(workspace));
      PageListParser parser =
          new PageListParser(TreeView2.getSession(workspace), reader);
      List<Topic> topics = parser.loadPages(TreeView2.getTree(workspace));
      // Topics are added only to this workspace's own detail panel, but the loop below refreshes
      // every registered panel so that the other views also show them.
      for (Topic topic : topics) workspace.getDetailPanel().addTopic(topic);
      for (DetailPanel panel : TreeView2.getPanels(workspace).values()) {
        panel.getModel().refresh();
        panel.rebuild();
      }
      Dialogs.showInfo(TreeView2.getSession(workspace), Messages2.getText(STRINGS[2]),
          file.getAbsolutePath());
    } catch (IOException ex) {
      // I/O failures get the session-aware exception dialog. Any other exception falls through to
      // the generic error dialog.
      Dialogs.showException(
          TreeView2.getSession(workspace), TreeView2.getTitle(workspace), ex);
    } catch (Exception ex) {
      Dialogs.showError(TreeView2.getTitle(workspace), (Throwable) ex);
    } finally {
      try {
        // A failure while closing is ignored so that clearing the busy cursor below always runs.
        if (reader != null) reader.close();
      } catch (IOException ex) {
      }
      BusyCursor.clearBusy(TreeView2.getFrame(workspace));
    }
  }

  static {
    // Sized for the four entries read through STRINGS[0] to STRINGS[3].
    String[] table = new String[4];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\f';
    int pos = -1;
    outer:
    while (dataLength > 0) {
      int seed = 60;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        // XOR each character with the seed and a rotating 7-entry key
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int key;
          switch (index % 7) {
            case 0:
              key = 39;
              break;
            case 1:
              key = 127;
              break;
            case 2:
              key = 94;
              break;
            case 3:
              key = 22;
              break;
            case 4:
              key = 92;
              break;
            case 5:
              key = 77;
              break;
            default:
              key = 103;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seed ^ key));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        table[count++] = value;
        // After each chunk, the character at pos gives the length of the next chunk.
        pos += chunkLength;
        if (stage == 0) {
          if (pos >= dataLength) {
            break outer;
          }
          chunkLength = data.charAt(pos);
        } else {
          if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue outer;
          }
          data = "";
          dataLength = "".length();
          chunkLength = '\u0015';
          pos = -1;
        }
        seed = 14;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    STRINGS = table;
  }
}
