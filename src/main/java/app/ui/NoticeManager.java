package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Loads notices from a document and shows them as warning dialogs. A notice
 * that was shown is not shown again for five minutes, and the user can
 * suppress it for the rest of the session.
 */
public class NoticeManager {

  private final Session context;
  private static Map<String, String> notices;
  private Set<String> dismissed = new HashSet<String>();
  private Map<String, Long> lastShown = new HashMap<String, Long>();
  private static final String[] strings;
  static {
    String[] inner = new String[17];
    int index = 0;
    String data = "";
    int size = "".length();
    char delta = '\u0004';
    int pos = -1;
    if (size == 0) { strings = inner; notices = new HashMap<>(); } else
    decode: for (;;) {
      int key = 67;
      pos += 1;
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
                  pos += delta;
                  if (pos < size) {
                    delta = data.charAt(pos);
                    break;
                  }
                  strings = inner;
                  notices = new HashMap<>();
                  break decode;
                default:
                  inner[index++] = chunk;
                  pos += delta;
                  if (pos < size) {
                    delta = data.charAt(pos);
                    continue decode;
                  }
                  data = "";
                  size = "".length();
                  delta = '\u0007';
                  pos = -1;
                  break;
              }
              key = 82;
              pos = pos + 1;
              segment = data.substring(pos, pos + delta);
              state = 0;
              break;
            }
            loop = false;
            continue;
          }
          // each character is XORed with the key and a value chosen by its position
          current[base] = (char) (current[base] ^ (key ^ ((base % 7) == 0 ? 33
              : ((base % 7) == 1 ? 2 : ((base % 7) == 2 ? 126 : ((base % 7) == 3 ? 87
                  : ((base % 7) == 4 ? 45 : ((base % 7) == 5 ? 117 : 83))))))));
          base += 1;
          loop = true;
        }
      }
    }
  }

  public static void loadNotices(Node root) {
    String marker = GraphicsWriter.getEncoding();
    if (root == null) {
      return;
    }
    Node group = root.findElement(strings[6]);
    if (group == null) {
      return;
    }
    List<Node> found = group.getElementsByName(strings[15]);
    for (Node entry : found) {
      String id = entry.setAttr("", (String) null);
      String message = entry.getValue();
      if (id != null && !notices.containsKey(id)) {
        notices.put(id, message);
      }
      if (marker != null) {
        break;
      }
    }
  }

  public static void onLoad(Session context) {
  }

  public static void loadFile(File file) throws IOException, ParseException2 {
    Node node = AltFormatReader.readFile(file);
    loadNotices(node);
  }

  public NoticeManager(Session context) {
    this.context = context;
  }

  public int count() {
    return notices.size();
  }

  private boolean isDismissed(String id) {
    return notices.containsKey(id) && dismissed.contains(id);
  }

  public void show(String id) {
    showIfDue(id, null);
  }

  public void showIfDue(String id, String appendix) {
    String message = notices.get(id);
    if (message == null) {
      return;
    }
    if (dismissed.contains(id)) {
      return;
    }
    long now = System.currentTimeMillis();
    if (lastShown.get(id) == null || (now - lastShown.get(id)) >= 300000) {
      lastShown.put(id, now);
      if (appendix != null) {
        message += appendix;
      }
      if (MessageLog.isSilent() == false && !MessageLog.isWriting()) {
        displayDialog(id, message);
      }
    }
  }

  private void displayDialog(String id, String message) {
    JPanel content = new JPanel(new BorderLayout());
    String markup = Messages2.format(strings[14], message);
    JEditorPane editor = new JEditorPane(strings[1], markup);
    editor.setEditable(false);
    JScrollPane scroller = new JScrollPane(editor);
    Dimension maxSize = WindowHelper.scaledSize(WindowNavigator.peekWindow(context), 33);
    scroller.setPreferredSize(maxSize);
    content.add(scroller, strings[10]);
    JCheckBox dontShow = new JCheckBox(Messages.getString(strings[4]));
    content.add(dontShow, strings[8]);
    final Window window = WindowNavigator.peekWindow(context);
    JOptionPane.showMessageDialog(window, content, context.toString(),
        JOptionPane.WARNING_MESSAGE, null);
    if (dontShow.isSelected()) {
      dismissed.add(id);
    }
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        if (window != null) {
          window.repaint();
        }
      }
    });
  }

  public void reportWarnings() {
    String marker = GraphicsWriter.getEncoding();
    if (isDismissed("")) {
      return;
    }
    context.getRegistry().refreshElements();
    ArrayList<ProjectNode> illegalRoots = new ArrayList<ProjectNode>();
    Iterator<ProjectNode> iterator = context.getRegistry().getElements().iterator();
    boolean skip;
    for (;;) {
      if (iterator.hasNext()) {
        ProjectNode node = iterator.next();
        skip = node.isActive();
        if (marker != null) {
          break;
        }
        if (skip && marker == null || node.hasOwnChildren() && marker == null) {
          continue;
        }
        boolean writable = node.isWritable();
        if (!writable) {
          illegalRoots.add(node);
        }
        if (marker == null) {
          continue;
        }
      }
      skip = illegalRoots.isEmpty();
      break;
    }
    if (skip) {
      return;
    }
    checks: do {
      if (count() == 0) {
        LogLevel level = LogLevel.WARNING;
        String title = strings[16];
        String firstText = Messages2.getText(strings[2]);
        String secondText = Messages2.getText(strings[11]);
        MessageLog.logFormatted(level, title, firstText, secondText);
        for (ProjectNode node : illegalRoots) {
          MessageLog.logFormatted(LogLevel.WARNING, strings[3], node);
          if (marker != null) {
            break checks;
          }
          if (marker != null) {
            break;
          }
        }
      }
      if (Edition.isUnlocked()) {
        return;
      }
    } while (false);
    if (isDismissed("")) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    builder.append(':');
    builder.append(strings[13]);
    for (ProjectNode node : illegalRoots) {
      builder.append(strings[0]);
      builder.append(node);
      if (marker != null) {
        return;
      }
      if (marker != null) {
        break;
      }
    }
    builder.append(strings[7]);
    showIfDue("", builder.toString());
  }

  /**
   * Shows the notice with the empty id when a key source weighs the configured
   * key and no enabled node carries either of the two looked-up columns.
   */
  public static void checkConfiguration(Session context) {
    String marker = GraphicsWriter.getEncoding();
    ResourceKey key = Registry.findEntry(strings[5]);
    if (key == null) {
      return;
    }
    Item2 alphaCol = StoreFacade.getMainStore().find(strings[12]);
    Item2 betaCol = StoreFacade.getMainStore().find(strings[9]);
    if (alphaCol == null && betaCol == null) {
      return;
    }
    int sum = 0;
    for (Group dynamicGroup : context.getKeySources()) {
      if (marker != null) {
        break;
      }
      double weight = dynamicGroup.weightOf(key);
      sum |= weight > 0.0 ? 1 : 0;
    }
    if (sum == 0) {
      return;
    }
    for (ProjectNode node : context.getRegistry().getElements()) {
      if (marker != null) {
        return;
      }
      if (node.isActive() || marker != null) {
        Set<Item2> flags = node.getFlags().getColumns();
        if (flags.contains(alphaCol)) {
          return;
        }
        if (flags.contains(betaCol)) {
          return;
        }
        if (marker != null) {
          break;
        }
      }
    }
    String caption = "";
    context.getSessionTimer().show(caption);
  }
}
