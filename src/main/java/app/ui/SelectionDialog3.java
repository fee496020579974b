/*
 * Builds a tree of check boxes from a CheckedFilter and a RuleEvaluator, then shows it from the
 * constructor in a modal OK/Cancel dialog and records whether OK was chosen. Two flag boxes are
 * always present. Optional groups cover trace items (paid edition only), rule names, rule messages
 * keyed by their bracketed text, nested bookmarks, and the parts of the rule name. Each group's
 * boxes sit in a map from settings key to box, and a null map means the group was not built, so
 * later methods skip it. recordInitialStates takes a snapshot of every box before display so that
 * hasChanges can compare against it; saveSelections writes back only after OK.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SelectionDialog3
{
  private final RuleEvaluator project;
  private final CheckedFilter settings;
  /**
   * True only when the dialog was closed with OK; closing the window or pressing Cancel leaves it
   * false.
   */
  private final boolean confirmed;

  /**
   * Each map stays null unless its group had at least one entry when the panel was built.
   */
  private Map<Tag,JCheckBox> itemBoxes;
  private Map<String,JCheckBox> nameBoxes;
  private Map<String,JCheckBox> bracketBoxes;
  private Map<String,JCheckBox> treeBoxes;
  private Map<String,JCheckBox> extraBoxes;
  private JCheckBox firstCheckBox;
  private JCheckBox secondCheckBox;
  private JTree tree;
  /**
   * Keyed by the check box instance itself, so each box's starting state can be looked up without
   * knowing its group.
   */
  private Map<Object,Boolean> initialStates;

  /** Text keys, decoded once when the class is loaded. */
  private static final String[] texts;

  static
  {
    String[] decoded = new String[8];
    // The second call continues at the count returned by the first, so entries from both pools
    // share one array of eight.
    int count = decode("", 8, 89, decoded, 0);
    decode("", 13, 65, decoded, count);
    texts = decoded;
  }

  /**
   * Decodes the length-prefixed entries of pool into out, starting at count.
   *
   * @return The number of entries in out after decoding.
   */
  private static int decode(String pool, int firstLength, int seed, String[] out, int count)
  {
    if (pool.isEmpty()) return count;
    int length = firstLength;
    int position = 0;
    while (true)
    {
      char[] chars = pool.substring(position, position + length).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch (index % 7)
        {
          case 0:
            key = 39;
            break;
          case 1:
            key = 19;
            break;
          case 2:
            key = 33;
            break;
          case 3:
            key = 21;
            break;
          case 4:
            key = 11;
            break;
          case 5:
            key = 42;
            break;
          default:
            key = 99;
            break;
        }
        // Each char is XORed with seed XOR a key chosen by index mod 7; the keys here differ from
        // those in the other classes.
        chars[index] = (char)(chars[index] ^ (seed ^ key));
        index++;
      }
      while (index < chars.length);
      out[count++] = new String(chars).intern();
      position += length;
      if (position >= pool.length())
      {
        return count;
      }
      // The char that follows each entry is read as the length of the next entry.
      length = pool.charAt(position);
      position++;
    }
  }

  public SelectionDialog3(String title, RuleEvaluator project, CheckedFilter settings, GraphicsConfiguration configuration)
  {
    this.project = project;
    this.settings = settings;
    // The panel, every map and initialStates all exist before the dialog opens, because
    // showConfirmDialog blocks until the user closes it.
    JPanel panel = buildPanel();
    PanelScrollPane scrollPane = new PanelScrollPane(this, panel, panel);
    int option = JOptionPane.showConfirmDialog(Messages2.frameFor(configuration), scrollPane, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    confirmed = (option == JOptionPane.OK_OPTION);
  }

  private JPanel buildPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.WHITE);
    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(Messages2.text(texts[2]));

    DefaultMutableTreeNode flagsNode = new DefaultMutableTreeNode(Messages2.styled(texts[6], TextCase.Sentence));
    treeRoot.add(flagsNode);
    firstCheckBox = new JCheckBox(Messages2.text(texts[0]));
    firstCheckBox.setBackground(Color.WHITE);
    // Every box starts from the current value in settings, so unchanged boxes write back what was
    // already there.
    firstCheckBox.setSelected(settings.isShowAll());
    flagsNode.add(new DefaultMutableTreeNode(firstCheckBox));
    secondCheckBox = new JCheckBox(Messages2.text(texts[1]));
    secondCheckBox.setBackground(Color.WHITE);
    secondCheckBox.setSelected(settings.isShowHidden());
    flagsNode.add(new DefaultMutableTreeNode(secondCheckBox));

    // The item group appears only in the paid edition and only when the trace has items; otherwise
    // itemBoxes stays null.
    if (Edition.isPaid() && project.getTrace().getItems().size() > 0)
    {
      DefaultMutableTreeNode filtersNode = new DefaultMutableTreeNode(Messages2.styled(texts[7], TextCase.Sentence));
      treeRoot.add(filtersNode);
      itemBoxes = new HashMap<>();
      for (Object o : project.getTrace().getItems())
      {
        Tag tag = (Tag)o;
        JCheckBox checkBox = new JCheckBox(tag.toString());
        checkBox.setBackground(Color.WHITE);
        itemBoxes.put(tag, checkBox);
        checkBox.setSelected(settings.isItemChecked(tag));
        filtersNode.add(new DefaultMutableTreeNode(checkBox));
      }
    }

    Collection names = project.getRule().getNames();
    if (names.size() > 0)
    {
      DefaultMutableTreeNode namesNode = new DefaultMutableTreeNode(Messages2.styled(texts[4], TextCase.Sentence));
      treeRoot.add(namesNode);
      nameBoxes = new HashMap<>();
      for (Object name : names)
      {
        String nameString = (String)name;
        JCheckBox checkBox = new JCheckBox(nameString);
        nameBoxes.put(nameString, checkBox);
        checkBox.setBackground(Color.WHITE);
        checkBox.setSelected(settings.isNameChecked(nameString));
        namesNode.add(new DefaultMutableTreeNode(checkBox));
      }
    }

    Collection tags = project.getRule().getMessages();
    if (tags.size() > 0)
    {
      DefaultMutableTreeNode tagsNode = new DefaultMutableTreeNode(project.getRule().getTitle());
      treeRoot.add(tagsNode);
      bracketBoxes = new HashMap<>();
      for (Object bracket : tags)
      {
        String bracketString = (String)bracket;
        // The map key is the text inside the brackets, while the box shows the whole string, so
        // "x[ab]" gives the key "ab"; two messages with the same key leave only the later box in
        // the map.
        String key = extractBracketed(bracketString); // Key without brackets.
        JCheckBox checkBox = new JCheckBox(bracketString);
        checkBox.setBackground(Color.WHITE);
        bracketBoxes.put(key, checkBox);
        checkBox.setSelected(settings.isBracketChecked(key));
        tagsNode.add(new DefaultMutableTreeNode(checkBox));
      }
    }

    if (project.getRule().getBookmarks().size() > 0)
    {
      DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(Messages2.styled(texts[5], TextCase.Sentence));
      treeRoot.add(treeNode);
      treeBoxes = new HashMap<>();
      for (Object o : project.getRule().getBookmarks())
      {
        TreeNode5 option = (TreeNode5)o;
        // Bookmarks may nest, so addOptionNode recurses and only the leaves become check boxes.
        addOptionNode(treeNode, option);
      }
    }

    String rule = project.getRule().getName();
    if (RuleText.hasBrackets(rule))
    {
      DefaultMutableTreeNode extrasNode = new DefaultMutableTreeNode(Messages2.styled(texts[3], TextCase.Sentence));
      treeRoot.add(extrasNode);
      extraBoxes = new HashMap<>();
      // The rule name is split into parts, and a repeated part keeps only its last box in
      // extraBoxes.
      for (Object extra : RuleText.split(rule))
      {
        String extraString = (String)extra;
        JCheckBox checkBox = new JCheckBox(extraString);
        checkBox.setBackground(Color.WHITE);
        extraBoxes.put(extraString, checkBox);
        checkBox.setSelected(settings.isExtraChecked(extraString));
        extrasNode.add(new DefaultMutableTreeNode(checkBox));
      }
    }

    // This must run after every box has been created and before the user can change any of them,
    // because isChanged unboxes the stored value.
    recordInitialStates();

    tree = new JTree(treeRoot);
    tree.setCellRenderer(new TreeNodeRenderer4());
    tree.addTreeSelectionListener(new TreeSelectionHandler4(this, null));
    tree.addTreeWillExpandListener(new ExpandGuard());
    // Walks every node in preorder and calls collapsePath on the path of each node that is a leaf.
    collapseLeaves(treeRoot);

    panel.add(tree);
    return panel;
  }

  /**
   * A TreeNode5 with no children becomes a check box keyed by getName and labelled by toString;
   * any other node becomes a plain node holding the TreeNode5, and its children are added beneath
   * it.
   */
  private void addOptionNode(DefaultMutableTreeNode parentNode, TreeNode5 optionNode)
  {
    if (optionNode.getChildren().isEmpty())
    {
      String key = optionNode.getName();
      JCheckBox checkBox = new JCheckBox(optionNode.toString());
      checkBox.setBackground(Color.WHITE);
      treeBoxes.put(key, checkBox);
      checkBox.setSelected(settings.isTreeChecked(key));
      parentNode.add(new DefaultMutableTreeNode(checkBox));
    }
    else
    {
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(optionNode);
      parentNode.add(newNode);
      for (TreeNode5 childNode : optionNode.getChildren())
      {
        addOptionNode(newNode, childNode);
      }
    }
  }

  /**
   * Returns the substring of text between [ and ].
   *
   * @param text A string that should contain matching square brackets.
   * @return The substring of text inside the brackets, or text if no closing bracket is found.
   */
  private String extractBracketed(String text)
  {
    try
    {
      // When there is no '[', start is -1 and the search for ']' begins at 0, so "ab]c" gives
      // "ab"; when there is no ']', end is -1 and substring throws, so the catch returns the text
      // unchanged.
      int start = text.indexOf('[');
      int end = text.indexOf(']', start);
      return text.substring(start + 1, end);
    }
    catch (Exception x)
    {
      return text;
    }
  }

  private void collapseLeaves(DefaultMutableTreeNode treeRoot)
  {
    for (Enumeration e = treeRoot.preorderEnumeration(); e.hasMoreElements();)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      if (node.isLeaf())
      {
        TreePath path = new TreePath(node.getPath());
        tree.collapsePath(path);
      }
    }
  }

  public boolean isConfirmed()
  {
    return confirmed;
  }

  public void saveSelections()
  {
    // After Cancel or close, settings is left untouched.
    if (!confirmed)
    {
      return;
    }
    // The flags and every selected key are written between beginUpdate and endUpdate; unselected
    // keys are not passed to settings here.
    settings.beginUpdate();
    settings.setFlags(firstCheckBox.isSelected(), secondCheckBox.isSelected());

    if (itemBoxes != null)
    {
      for (Object o : itemBoxes.keySet())
      {
        Tag tag = (Tag)o;
        boolean isSelected = itemBoxes.get(tag).isSelected();
        if (isSelected)
        {
          settings.selectItem(tag);
        }
      }
    }
    if (nameBoxes != null)
    {
      for (Object o : nameBoxes.keySet())
      {
        String key = (String)o;
        boolean isSelected = nameBoxes.get(key).isSelected();
        if (isSelected)
        {
          settings.selectName(key);
        }
      }
    }
    if (bracketBoxes != null)
    {
      for (Object o : bracketBoxes.keySet())
      {
        String key = (String)o;
        boolean isSelected = bracketBoxes.get(key).isSelected();
        if (isSelected)
        {
          settings.selectBracket(key);
        }
      }
    }
    if (treeBoxes != null)
    {
      for (Object o : treeBoxes.keySet())
      {
        String key = (String)o;
        boolean isSelected = treeBoxes.get(key).isSelected();
        if (isSelected)
        {
          settings.selectTree(key);
        }
      }
    }
    if (extraBoxes != null)
    {
      for (Object o : extraBoxes.keySet())
      {
        String key = (String)o;
        JCheckBox checkBox = extraBoxes.get(key);
        boolean isSelected = checkBox.isSelected();
        if (isSelected)
        {
          settings.selectExtra(key);
        }
      }
    }
    // This is reached only when none of the calls above throws.
    settings.endUpdate();
  }

  private void recordInitialStates()
  {
    initialStates = new HashMap<>();
    initialStates.put(firstCheckBox, firstCheckBox.isSelected());
    initialStates.put(secondCheckBox, secondCheckBox.isSelected());
    if (itemBoxes != null)
    {
      for (Object o : itemBoxes.values())
      {
        JCheckBox checkBox = (JCheckBox)o;
        initialStates.put(checkBox, checkBox.isSelected());
      }
    }
    if (nameBoxes != null)
    {
      for (Object o : nameBoxes.values())
      {
        JCheckBox checkBox = (JCheckBox)o;
        initialStates.put(checkBox, checkBox.isSelected());
      }
    }
    if (bracketBoxes != null)
    {
      for (Object o : bracketBoxes.values())
      {
        JCheckBox checkBox = (JCheckBox)o;
        initialStates.put(checkBox, checkBox.isSelected());
      }
    }
    if (treeBoxes != null)
    {
      for (Object o : treeBoxes.values())
      {
        JCheckBox checkBox = (JCheckBox)o;
        initialStates.put(checkBox, checkBox.isSelected());
      }
    }
    if (extraBoxes != null)
    {
      for (Object o : extraBoxes.values())
      {
        JCheckBox checkBox = (JCheckBox)o;
        initialStates.put(checkBox, checkBox.isSelected());
      }
    }
  }

  /**
   * Returns true if any check box value has changed.
   */
  public boolean hasChanges()
  {
    // Checks stop at the first changed box, testing the flags first and then each group that was
    // built.
    if (isChanged(firstCheckBox)) { return true; }
    if (isChanged(secondCheckBox)) { return true; }
    if (itemBoxes != null && anyChanged(itemBoxes.values())) { return true; }
    if (nameBoxes != null && anyChanged(nameBoxes.values())) { return true; }
    if (bracketBoxes != null && anyChanged(bracketBoxes.values())) { return true; }
    if (treeBoxes != null && anyChanged(treeBoxes.values())) { return true; }
    if (extraBoxes != null && anyChanged(extraBoxes.values())) { return true; }

    return false;
  }

  private boolean anyChanged(Collection<JCheckBox> checkBoxes)
  {
    for (Object o : checkBoxes)
    {
      JCheckBox checkBox = (JCheckBox)o;
      if (isChanged(checkBox))
      {
        return true;
      }
    }
    return false;
  }

  private boolean isChanged(JCheckBox checkBox)
  {
    // Every box that is still held in a map was recorded by recordInitialStates, so the lookup
    // finds a value to unbox.
    return checkBox.isSelected() != initialStates.get(checkBox);
  }

  /**
   * Gives the dialog's tree to code that holds only the dialog, such as the selection handler
   * built with this instance.
   */
  static JTree getTree(SelectionDialog3 dialog)
  {
    return dialog.tree;
  }
}
