package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;

/** Action to read a report from a file chosen by the user. */
@SuppressWarnings("serial")
class OpenFileAction extends AbstractAction {

  final TreeView2 workspace;

  private static final String[] STRINGS;

  /** Initializes action. */
  OpenFileAction(TreeView2 workspace) {
    this.workspace = workspace;
    Messages2.initAction(this, STRINGS[1]);
    setEnabled(FeatureFlags.isEnabled(STRINGS[2]));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Reader reader = null;
    try {
      String role = TreeView2.getTree(workspace).getName();
      String title = CsvWriter2.join(new String[] {STRINGS[3], role, STRINGS[4]});
      File processFile = TreeView2.getSession(workspace).getLoader().chooseFile(
          TreeView2.getSession(workspace), title,
          TreeView2.getFrame(workspace).getGraphicsConfiguration());
      if (processFile == null) return;
      reader = new TextFileReader(processFile);
      BusyCursor.setBusy(TreeView2.getFrame(workspace));
      ConflictReportReader crs = new ConflictReportReader(
          TreeView2.getSession(workspace), reader);
      crs.readWithTree(TreeView2.getTree(workspace));
      Dialogs.showInfo(TreeView2.getSession(workspace), Messages2.getText(STRINGS[0]),
          processFile.getAbsolutePath());
    } catch (IOException ex) {
      Dialogs.showException(
          TreeView2.getSession(workspace), TreeView2.getTitle(workspace), ex);
    } catch (Exception ex) {
      Dialogs.showError(TreeView2.getTitle(workspace), (Throwable) ex);
    } finally {
      try {
        if (reader != null) reader.close();
      } catch (IOException ex) {
      }
      BusyCursor.clearBusy(TreeView2.getFrame(workspace));
      for (DetailPanel panel : TreeView2.getPanels(workspace).values()) {
        panel.reload();
      }
    }
  }

  static {
    String[] table = new String[5];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u000f';
    int pos = -1;
    outer:
    while (dataLength > 0) {
      int seed = 47;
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
              key = 87;
              break;
            case 1:
              key = 123;
              break;
            case 2:
              key = 82;
              break;
            case 3:
              key = 12;
              break;
            case 4:
              key = 62;
              break;
            case 5:
              key = 83;
              break;
            default:
              key = 74;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seed ^ key));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        table[count++] = value;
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
          chunkLength = '\b';
          pos = -1;
        }
        seed = 126;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    STRINGS = table;
  }
}
