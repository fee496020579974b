package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SelectionDialog2 {

    private final BaseEvaluator evaluator;
    private final SelectionSettings settings;
    private final boolean confirmed;

    private Map<Tag, JCheckBox> tagBoxes;
    private Map<String, JCheckBox> nameBoxes;
    private JCheckBox flagBox;
    private JCheckBox otherBox;
    private JTree tree;

    private Map<Object, Boolean> initialStates;

    private static final String[] keys;

    // Decodes the string table used for message lookups.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        if (packedLength == 0) keys = decoded; else
        outer:
        while (true) {
            int key = 111;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            key = 38;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 125;
                                break;
                            case 1:
                                salt = 105;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 96;
                                break;
                            case 4:
                                salt = 47;
                                break;
                            case 5:
                                salt = 21;
                                break;
                            default:
                                salt = 98;
                                break;
                        }
                        target[position] = (char) (original ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public SelectionDialog2(String title, BaseEvaluator evaluator,
                            SelectionSettings settings, GraphicsConfiguration gc) {
        this.evaluator = evaluator;
        this.settings = settings;

        JPanel panel = buildPanel();
        ChartScrollPane scroll = new ChartScrollPane(this, panel, panel);

        int result = JOptionPane.showConfirmDialog(Messages2.getOwner(gc), scroll, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        confirmed = result == JOptionPane.OK_OPTION;
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(Color.WHITE);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages2.getString(keys[2]));

        DefaultMutableTreeNode itemsNode = new DefaultMutableTreeNode(Messages2.getString(keys[1]));
        root.add(itemsNode);

        flagBox = new JCheckBox(Messages2.getString(keys[3]));
        flagBox.setBackground(Color.WHITE);
        flagBox.setSelected(settings.isFlagged());
        itemsNode.add(new DefaultMutableTreeNode(flagBox));

        otherBox = new JCheckBox(Messages2.getString(keys[0]));
        otherBox.setBackground(Color.WHITE);
        Messages2[] flags = WindowHelper.getFlags();
        otherBox.setSelected(settings.isOther());
        itemsNode.add(new DefaultMutableTreeNode(otherBox));

        TagList tags = evaluator.getContext().getSettings();
        if (Edition.isPaid() && tags.size() > 0) {
            DefaultMutableTreeNode tagNode = new DefaultMutableTreeNode(Messages2.getString(keys[5]));
            root.add(tagNode);

            tagBoxes = new HashMap<>();
            Iterator ti = tags.getTags().iterator();
            while (ti.hasNext()) {
                Tag key = (Tag) ti.next();
                JCheckBox box = new JCheckBox(key.toString());
                tagBoxes.put(key, box);
                box.setBackground(Color.WHITE);
                box.setSelected(settings.isTagSelected(key));
                tagNode.add(new DefaultMutableTreeNode(box));
                if (flags == null) {
                    break;
                }
            }
        }

        Collection names = StoreFacade.getDefaultRegistry().getNames();
        if (names.size() > 0) {
            DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode(Messages2.getString(keys[4]));
            root.add(nameNode);

            nameBoxes = new HashMap<>();
            Iterator ni = names.iterator();
            while (ni.hasNext()) {
                String name = (String) ni.next();
                JCheckBox box = new JCheckBox(name);
                nameBoxes.put(name, box);
                box.setBackground(Color.WHITE);
                box.setSelected(settings.isNameSelected(name));
                nameNode.add(new DefaultMutableTreeNode(box));
                if (flags == null) {
                    return panel;
                }
            }
        }

        captureState();

        tree = new JTree(root);
        tree.setCellRenderer(new CheckBoxTreeCellRenderer());
        tree.addTreeSelectionListener(new CheckBoxToggleListener(this, null));
        tree.addTreeWillExpandListener(new ExpandGuard());
        collapseLeaves(root);
        panel.add(tree);

        return panel;
    }

    private void collapseLeaves(DefaultMutableTreeNode node) {
        Messages2[] flags = WindowHelper.getFlags();
        Enumeration e = node.preorderEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            if (child.isLeaf()) {
                TreePath path = new TreePath(child.getPath());
                tree.collapsePath(path);
            }
            if (flags == null) {
                break;
            }
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void applySelections() {
        Messages2[] flags = WindowHelper.getFlags();
        if (!confirmed) {
            return;
        }

        settings.reset();
        settings.setFlags(flagBox.isSelected(), otherBox.isSelected());

        if (tagBoxes != null) {
            Iterator it = tagBoxes.keySet().iterator();
            while (it.hasNext()) {
                Tag key = (Tag) it.next();
                JCheckBox box = tagBoxes.get(key);
                if (flags == null) {
                    break;
                }
                if (box.isSelected()) {
                    settings.addTag(key);
                }
            }
        }

        if (nameBoxes != null) {
            Iterator it = nameBoxes.keySet().iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                JCheckBox box = nameBoxes.get(name);
                if (flags == null) {
                    return;
                }
                if (box.isSelected()) {
                    settings.addName(name);
                }
                if (flags == null) {
                    break;
                }
            }
        }

        settings.commit();
    }

    private void captureState() {
        Messages2[] flags = WindowHelper.getFlags();
        initialStates = new HashMap<>();
        initialStates.put(flagBox, flagBox.isSelected());
        initialStates.put(otherBox, otherBox.isSelected());

        if (tagBoxes != null) {
            Iterator it = tagBoxes.values().iterator();
            while (it.hasNext()) {
                JCheckBox box = (JCheckBox) it.next();
                initialStates.put(box, box.isSelected());
                if (flags == null) {
                    return;
                }
            }
        }
        if (nameBoxes != null) {
            Iterator it = nameBoxes.values().iterator();
            while (it.hasNext()) {
                JCheckBox box = (JCheckBox) it.next();
                initialStates.put(box, box.isSelected());
                if (flags == null) {
                    break;
                }
            }
        }
    }

    public boolean hasChanges() {
        if (isChanged(flagBox)) {
            return true;
        }
        if (isChanged(otherBox)) {
            return true;
        }
        if (tagBoxes != null) {
            if (anyChanged(tagBoxes.values())) {
                return true;
            }
        }
        if (nameBoxes != null) {
            if (anyChanged(nameBoxes.values())) {
                return true;
            }
        }
        return false;
    }

    private boolean anyChanged(Collection<JCheckBox> boxes) {
        Messages2[] flags = WindowHelper.getFlags();
        Iterator it = boxes.iterator();
        while (it.hasNext()) {
            JCheckBox box = (JCheckBox) it.next();
            boolean changed = isChanged(box);
            if (flags == null) {
                return changed;
            }
            if (changed) {
                return true;
            }
            if (flags == null) {
                break;
            }
        }
        return false;
    }

    private boolean isChanged(JCheckBox box) {
        Boolean initial = initialStates.get(box);
        return box.isSelected() != initial.booleanValue();
    }

    static JTree getTree(SelectionDialog2 dialog) {
        return dialog.tree;
    }
}
