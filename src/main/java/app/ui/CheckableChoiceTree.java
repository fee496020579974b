package app.ui;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CheckableChoiceTree extends JTree {

    private final List<Group> items;
    private final Session primary;
    private final Session secondary;
    private final DefaultMutableTreeNode root;
    private static final String[] PREF_LABELS;

    // Decodes the obfuscated format strings
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 5;
        boolean lastPart = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 112; break;
                    case 1: mask = 43; break;
                    case 2: mask = 91; break;
                    case 3: mask = 64; break;
                    case 4: mask = 111; break;
                    case 5: mask = 12; break;
                    default: mask = 114; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Continue with the second encoded block
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0002';
            position = -1;
            key = 94;
            lastPart = true;
        }
        PREF_LABELS = decoded;
    }

    public static CheckableChoiceTree create(Session primary, Session secondary) {
        List<Group> items = primary.getProjectFiles().getOrderedModules();

        return new CheckableChoiceTree(items, primary, secondary);
    }

    private CheckableChoiceTree(List<Group> items, Session primary, Session secondary) {
        this.items = items;
        this.primary = primary;
        this.secondary = secondary;
        this.root = buildTree();

        ((DefaultTreeModel) getModel()).setRoot(root);

        // Configure tree properties
        ComponentUtil.configure(this, true);

        // Add mouse listener
        addMouseListener(new ChoiceMouseListener(this));

        // Set cell renderer
        setCellRenderer(new ChoiceRenderer(null));
    }

    private DefaultMutableTreeNode buildTree() {
        String sessionPrefix = Messages2.format(PREF_LABELS[0], TextUtil.format(PREF_LABELS[2], TextCase.Upper), primary.toString());
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(sessionPrefix);

        for (Group item : items) {
            JCheckBox checkBox = new JCheckBox(item.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);

            ChoiceNodeData data = new ChoiceNodeData(0, item, checkBox);
            DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(data);

            rootNode.add(itemNode);

            ButtonGroup buttonGroup = new ButtonGroup();

            String secondaryPrefix = Messages2.format(PREF_LABELS[3], TextUtil.format(PREF_LABELS[1], TextCase.Upper), secondary.toString());
            itemNode.add(new DefaultMutableTreeNode(secondaryPrefix));

            for (Group subItem : secondary.getProjectFiles().getOrderedModules()) {
                JRadioButton radioButton = new JRadioButton(subItem.toString());
                radioButton.setSelected(subItem.getName().equals(item.getName()));
                radioButton.setBackground(Color.WHITE);

                buttonGroup.add(radioButton);
                data = new ChoiceNodeData(2, subItem, radioButton);
                itemNode.add(new DefaultMutableTreeNode(data));
            }
        }

        return rootNode;
    }

    public FamilyChildIndex collectSelections(Session context) {
        FamilyChildIndex selectedRelations = new FamilyChildIndex(context);

        for (int i = 0; i < root.getChildCount(); i++) {
            try {
                DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode) root.getChildAt(i);
                ChoiceNodeData parentData = (ChoiceNodeData) itemNode.getUserObject();

                if (parentData.box.isSelected()) {
                    for (int j = 0; j < itemNode.getChildCount(); j++) {
                        try {
                            ChoiceNodeData childData = (ChoiceNodeData) ((DefaultMutableTreeNode)
                                    itemNode.getChildAt(j)).getUserObject();

                            if (childData.box.isSelected()) {
                                selectedRelations.addChild(parentData.entity, childData.entity);
                            }
                        } catch (Exception ignored) {
                            // Skip nodes without ChoiceNodeData, such as the label node
                        }
                    }
                }
            } catch (Exception ignored) {
                // Skip invalid nodes at the top level
            }
        }

        return selectedRelations;
    }
}
