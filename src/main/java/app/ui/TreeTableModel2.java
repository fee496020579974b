/*
 * Mirrors the visible rows of a JTree as a two-column table whose cells are never editable. Table
 * row r is tree row r, and each cell is read from that row's node user object. Column 0 shows a
 * name and column 1 a filter or value, depending on whether the object is a String, a Session or a
 * Group. setValueAt is the only write path: it builds a ResultCache from a File and attaches it to
 * the row's Session or Group.
 */
package app.ui;

import java.io.File;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel2 extends AbstractTableModel
{
    private final Session root;
    private final JTree tree;

    private String[] columnNames;
    private static final String[] headers;

    static
    {
        String[] parts = new String[2];
        unpack("", 11, 121, parts, 0);
        headers = parts;
    }

    TreeTableModel2(Session _root, JTree _tree)
    {
        root = _root;
        tree = _tree;
        // Only the first header is passed through Messages2; the second is used exactly as
        // decoded.
        columnNames = new String[]{Messages2.get(headers[0]), headers[1]};
    }

    /** Splits a packed string of length-prefixed parts and decodes each one into out from index on. */
    private static int unpack(String packed, int firstLength, int seed, String[] out, int index)
    {
        if (packed.isEmpty()) return index;
        int length = firstLength;
        int pos = 0;
        while(true)
        {
            out[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if(pos >= packed.length())
                return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    /** Decodes a string stored XOR-scrambled in the class file. */
    private static String decode(String text, int seed)
    {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
                case 0:
                    key = 33;
                    break;

                case 1:
                    key = 84;
                    break;

                case 2:
                    key = 96;
                    break;

                case 3:
                    key = 5;
                    break;

                case 4:
                    key = 52;
                    break;

                case 5:
                    key = 120;
                    break;

                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    private Object getNodeObject(int row)
    {
        // Rows follow the tree's current expansion. A row with no visible path gives null, and
        // every caller treats that as no node.
        TreePath path = tree.getPathForRow(row);
        if(path == null)
            return null;
        // The cast requires every tree node to be a DefaultMutableTreeNode.
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
        return n.getUserObject();
    }

    Group getNodeAt(int row)
    {
        Object o = getNodeObject(row);
        if(o instanceof Group)
            return (Group) o;
        return null;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int column)
    {
        switch(column)
        {
            case 0:
                return JTree.class;

            default:
                return String.class;
        }
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    @Override
    public int getRowCount()
    {
        // The count follows the tree, so it changes as nodes are expanded or collapsed.
        return tree.getRowCount();
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        try
        {
            Object o = getNodeObject(row);
            // A String user object marks the store level; its cells come from StoreFacade rather
            // than from the string itself.
            if(o instanceof String)
            {
                switch(column)
                {
                    case 0:
                        return StoreFacade.getTitle();

                    default:
                        return StoreFacade.getAuxStore().toString();
                }
            }
            else if(o instanceof Session)
            {
                Session s = (Session) o;
                switch(column)
                {
                    case 0:
                        return s.toString();

                    default:
                        return s.getFilter().toString();
                }
            }
            else if(o instanceof Group)
            {
                // This is the same node as o, fetched again through getNodeAt so it comes back
                // already cast to Group.
                Group g = getNodeAt(row);
                switch(column)
                {
                    case 0:
                        return g.toString();

                    default:
                        return g.getValue().toString();
                }
            }
        }
        catch(Exception ee)
        {
        }
        // Exceptions, and user objects of any other type, show as an empty string.
        return "";
    }

    @Override
    public void setValueAt(Object o, int row, int column)
    {
        // Every cell reports itself non-editable, so this runs only when called directly, and only
        // column 1 has any effect.
        switch(column)
        {
            case 1:
                ResultCache filter;
                try
                {
                    // A value that is not a File, or a File the cache cannot be built from, leaves
                    // filter null, and that null is still applied to the node.
                    filter = new ResultCache((File) o);
                }
                catch(Exception ee)
                {
                    filter = null;
                }
                // o is reused here: from this point it holds the row's node object, no longer the
                // edited value.
                o = getNodeObject(row);
                if(o instanceof Session)
                    ((Session) o).setFilter(filter);
                else if(o instanceof Group)
                    ((Group) o).setCache(filter);
                break;
        }
    }
}
