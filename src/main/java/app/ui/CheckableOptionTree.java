package app.ui;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CheckableOptionTree extends JTree {

    private final List<Person> items;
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
        int key = 29;
        boolean lastPart = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 4; break;
                    case 1: mask = 118; break;
                    case 2: mask = 58; break;
                    case 3: mask = 62; break;
                    case 4: mask = 119; break;
                    case 5: mask = 110; break;
                    default: mask = 73; break;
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
            key = 113;
            lastPart = true;
        }
        PREF_LABELS = decoded;
    }

    public static CheckableOptionTree create(Session primary, Session secondary) {
        List<Person> items = primary.getProfiles().getScopes();

        return new CheckableOptionTree(items, primary, secondary);
    }

    private CheckableOptionTree(List<Person> items, Session primary, Session secondary) {
        this.items = items;
        this.primary = primary;
        this.secondary = secondary;
        this.root = buildTree();

        ((DefaultTreeModel) getModel()).setRoot(root);

        // Configure tree properties using ComponentUtil
        ComponentUtil.configure(this, true);

        // Add mouse listener
        addMouseListener(new TreeMouseListener2(this, this));

        // Set cell renderer
        setCellRenderer(new CheckboxRenderer(this, null));
    }

    private DefaultMutableTreeNode buildTree() {
        String sessionPrefix = Messages2.format(PREF_LABELS[0], TextUtil.format(PREF_LABELS[2], TextCase.Upper), primary.toString());
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(sessionPrefix);

        for (Person person : items) {
            JCheckBox checkBox = new JCheckBox(person.toString());
            checkBox.setSelected(true);
            checkBox.setBackground(Color.WHITE);

            CheckboxNodeData data = new CheckboxNodeData(this, 0, person, checkBox);
            DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(data);

            rootNode.add(itemNode);

            ButtonGroup buttonGroup = new ButtonGroup();

            String secondaryPrefix = Messages2.format(PREF_LABELS[1], TextUtil.format(PREF_LABELS[3], TextCase.Upper), secondary.toString());
            itemNode.add(new DefaultMutableTreeNode(secondaryPrefix));

            for (Person subItem : secondary.getProfiles().getScopes()) {
                JRadioButton radioButton = new JRadioButton(subItem.toString());
                radioButton.setSelected(subItem.getFirstName().equals(person.getFirstName()));
                radioButton.setBackground(Color.WHITE);

                buttonGroup.add(radioButton);
                data = new CheckboxNodeData(this, 2, subItem, radioButton);
                itemNode.add(new DefaultMutableTreeNode(data));
            }
        }

        return rootNode;
    }

    public PersonChildIndex collectSelections(Session context) {
        PersonChildIndex selectedRelations = new PersonChildIndex(context);

        for (int i = 0; i < root.getChildCount(); i++) {
            try {
                DefaultMutableTreeNode personNode = (DefaultMutableTreeNode) root.getChildAt(i);
                CheckboxNodeData finalItem = (CheckboxNodeData) personNode.getUserObject();

                if (finalItem.box.isSelected()) {
                    for (int j = 0; j < personNode.getChildCount(); j++) {
                        try {
                            CheckboxNodeData subPersonData = (CheckboxNodeData) ((DefaultMutableTreeNode)
                                    personNode.getChildAt(j)).getUserObject();

                            if (subPersonData.box.isSelected()) {
                                selectedRelations.addChild(finalItem.scope, subPersonData.scope);
                            }
                        } catch (Exception ignored) {
                            // Skip nodes without CheckboxNodeData, such as the label node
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
