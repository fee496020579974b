/*
 * Adds a find row, a text field and a button sharing one ApplyTextAction, to the south of a host
 * panel holding an expandable tree. apply walks every item of each group and all its children. It
 * selects those whose text or label contains the input, ignoring case, and when a shown map is
 * given, only items that are its keys. It then scrolls to the selection or beeps; close removes
 * the row.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A find row under a tree of items: the items whose name contains the text entered are selected and
 * shown.
 */
class SearchPanel {
  private final JPanel row;
  private final JPanel host;
  private final JTextField inputField;
  private final ExpandableTree tree;
  private final List<Collapsible> groups;
  private final Map<?, ?> shown;
  private final JFrame frame;

  SearchPanel(JPanel host, ExpandableTree tree, List<Collapsible> groups, Map<?, ?> shown, String title, JFrame frame) {
    this.host = host;
    this.tree = tree;
    this.groups = groups;
    this.shown = shown;
    this.frame = frame;
    // Enter in the field and a click on the button fire the same action.
    ApplyTextAction action = new ApplyTextAction(this);
    inputField = new JTextField(20);
    inputField.addActionListener(action);
    JButton button = new JButton(action);
    button.setText(title);
    row = new JPanel(new BorderLayout(3, 0));
    row.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    row.add(inputField, BorderLayout.CENTER);
    row.add(button, BorderLayout.EAST);
    host.add(row, BorderLayout.SOUTH);
  }

  static JTextField getInputField(SearchPanel panel) {
    return panel.inputField;
  }

  /** Selects every item of the tree whose name or label contains the text; an empty text clears the selection. */
  void apply(String text) {
    // Clearing first makes a search replace the old selection instead of adding to it, and empty
    // or null text leaves nothing selected.
    tree.clearSelection();
    if (text == null || text.isEmpty()) {
      return;
    }
    String wanted = text.toLowerCase(Locale.ROOT);
    List<ProjectNode> found = new ArrayList<>();
    for (Collapsible group : groups) {
      for (ProjectNode item : group.getItems()) {
        collect(item, wanted, found);
      }
    }
    for (ProjectNode item : found) {
      tree.selectObject(item);
    }
    // The tree's own selection count decides, not the size of found; with nothing selected it
    // beeps and does not scroll.
    if (tree.getSelectionCount() == 0) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    tree.scrollPathToVisible(tree.getSelectionPath());
  }

  private void collect(ProjectNode item, String wanted, List<ProjectNode> found) {
    if (matches(item.toString(), wanted) || matches(item.getLabel(), wanted)) {
      // A null or empty map sets no limit; otherwise only items that are keys of the map are kept.
      if (shown == null || shown.isEmpty() || shown.containsKey(item)) {
        found.add(item);
      }
    }
    // Children are searched whether or not their parent matched, so a match deep in the tree is
    // found under a non-matching item.
    for (ProjectNode child : item.getChildren()) {
      collect(child, wanted, found);
    }
  }

  private static boolean matches(String name, String wanted) {
    return name != null && name.toLowerCase(Locale.ROOT).contains(wanted);
  }

  /** Takes the find row off its panel. */
  void close() {
    // Validating the frame lays it out again so the removed row's space is given back; with no
    // frame, nothing is relaid here.
    host.remove(row);
    if (frame != null) {
      frame.validate();
    }
  }
}
