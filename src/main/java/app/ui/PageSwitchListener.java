package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class PageSwitchListener extends MouseAdapter {

    final Owner owner;

    private PageSwitchListener(Owner t) {
        super();
        owner = t;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] label = ControlFlags.getTreeFlags();
        ItemTreePanel tree = new ItemTreePanel(Owner.getSelectionContext(owner), Owner.getScope(owner));
        ItemTreeView box = new ItemTreeView(tree, tree);
        if (JOptionPane.showConfirmDialog(Owner.getFrame(owner), box, Messages.get(labels[1]),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION) != 0) {
            return;
        }
        Person newScope = tree.getSelectedItem();
        if (newScope == Owner.getScope(owner)) {
            return;
        }
        // Refresh the current panel, then switch to the new scope and show it in the label.
        Owner.getPanel(owner).refresh();
        Owner.setScope(owner, newScope);
        Owner.getScopeLabel(owner).setText(Owner.getScope(owner).toString());
        // Check cache for existing page.
        ProfilePage tp = Owner.getCache(owner).get(Owner.getScope(owner));
        if (tp == null) {
            // None found. Create new page and cache it.
            tp = new ProfilePage(Owner.getContext(owner), Owner.getFormat(owner), Owner.getScope(owner),
                    Owner.getMode(owner), Owner.getFrame(owner), null);
            // Apply compliance level to new instance.
            ComplianceLevel cl = Owner.getContext(owner).getPluginHost().getComplianceLevel();
            if (cl == ComplianceLevel.COMPLIANCE && !ComplianceRules.isRequired(Owner.getFormat(owner))) {
                cl = ComplianceLevel.MATURITY;
            }
            tp.setLevel(cl);
            Owner.getCache(owner).put(Owner.getScope(owner), tp);
        }
        // Update display mode.
        tp.setMode(Owner.getMode(owner));
        // Clear any existing pages from pane.
        Container pane = Owner.getFrame(owner).getContentPane();
        Component[] comp = pane.getComponents();
        int i = 0;
        int n = comp.length;

        while (true) {
            if (i >= n) {
                break;
            }

            Component c = comp[i];
            if (label == null) {
                return;
            }

            if (c instanceof ProfilePage) {
                pane.remove(c);
            }
            i++;
            if (label == null) {
                break;
            }

        }
        // Add the new page to the pane.
        pane.add(tp, labels[0]);
        tp.refresh();
        pane.validate();
    }

    PageSwitchListener(Owner t, AccessMarker marker) {
        this(t);
    }

    private static final String[] labels;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 112;
                    break;
                }
                chars[j] ^= 59 ^ key;
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }
}
