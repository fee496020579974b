package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/** Action that loads a document variant and applies it to the current session. */
@SuppressWarnings("serial")
class ExportPageAction extends AbstractAction {

  final TreeView2 workspace;

  /** Variant passed to the loader. */
  private final int variant;

  private static final String[] STRINGS;

  ExportPageAction(TreeView2 workspace, int variant) {
    this.workspace = workspace;
    this.variant = variant;
    String key =
        (variant == 1 ? STRINGS[4] : STRINGS[6]);
    Messages2.initNamedAction(this, STRINGS[1], Messages2.format(STRINGS[0], key), null);
    setEnabled(!TreeView2.isReadOnly(workspace) && FeatureFlags.isEnabled(STRINGS[3]));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    DetailPanel panel = workspace.getDetailPanel();
    if (panel == null) return;
    if (TreeView2.isReadOnly(workspace)) return;
    GraphicsConfiguration config = panel.getGraphicsConfiguration();
    ChangeApplier cmd = null;
    try {
      Session original = TreeView2.getSession(workspace);
      DocumentBase doc = original.getLoader().choose(variant, config);
      if (doc == null) return;
      Session modified = new Session(doc, true, config);
      modified.showInfoDialog(Messages2.settingsFor(config));
      cmd = new ChangeApplier(original, modified, TreeView2.getTree(workspace), config);
      cmd.run();
      workspace.getDetailPanel().refreshView();
    } catch (CancelledException cancel) {
      // cancelled, nothing to report
    } catch (IOException ex) {
      Dialogs.showException(
          TreeView2.getSession(workspace), STRINGS[5], ex);
    } catch (Exception ex) {
      Dialogs.showError(STRINGS[2], (Throwable) ex);
    }
    if (cmd != null) cmd.dispose();
    panel.refreshView();
  }

  static {
    String[] table = new String[7];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\f';
    int pos = -1;
    outer:
    while (dataLength > 0) {
      int seed = 66;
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
              key = 53;
              break;
            case 1:
              key = 73;
              break;
            case 2:
              key = 9;
              break;
            case 3:
              key = 106;
              break;
            case 4:
              key = 68;
              break;
            case 5:
              key = 62;
              break;
            default:
              key = 65;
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
          chunkLength = '\u0006';
          pos = -1;
        }
        seed = 49;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    STRINGS = table;
  }
}
