package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The item tree that runs beside a table, one table row a visible tree row, and draws the table's tree column. */
public class ItemTree2 extends JTree implements TableCellRenderer {
    private int rowHeight;
    private int rowIndex;
    public ItemTree2(Session session, DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
    }

    /** Shows the nodes down to the given depth and folds the ones below it. */
    public void setVisibleDepth(int depth) {
        Enumeration<?> nodes = ((DefaultMutableTreeNode) getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (!node.isLeaf()) {
                TreePath path = new TreePath(node.getPath());
                if (node.getLevel() < depth - 1) {
                    expandPath(path);
                } else {
                    collapsePath(path);
                }
            }
        }
    }

    /**
     * A click on a row's label: a double click folds or opens the row (true: the rows changed), a single
     * click selects it in the tree and the table, Ctrl adding it to the selection.
     */
    public boolean handleClick(MouseEvent event, JTable table, int row) {
        if (event.getClickCount() > 1) {
            if (isExpanded(row)) {
                collapseRow(row);
            } else {
                expandRow(row);
            }
            return true;
        }
        if (event.isControlDown()) {
            addSelectionRow(row);
            table.addRowSelectionInterval(row, row);
        } else {
            setSelectionRow(row);
            table.setRowSelectionInterval(row, row);
        }
        return false;
    }

    @Override
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        super.setRowHeight(rowHeight);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, 0, width, rowHeight);
    }

    /** Draws the one tree row that stands in the table row being rendered. */
    @Override
    public void paint(Graphics g) {
        g.translate(0, -rowIndex * rowHeight);
        super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        rowIndex = row;
        return this;
    }
}
