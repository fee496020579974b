package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Used by the tree in the selections dialog.
 */
class TreeNodeRenderer4 implements TreeCellRenderer
{
  private final JLabel label = new JLabel();

  TreeNodeRenderer4()
  {
    label.setOpaque(true);
    label.setBackground(LookAndFeelConfig.getBackgroundColor());
    label.setForeground(LookAndFeelConfig.getForegroundColor());
  }

  /**
   * Returns the check box or radio button held by the node, or a label showing the value.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    try
    {
      Object nodeValue = ((DefaultMutableTreeNode)value).getUserObject();
      if (nodeValue instanceof JCheckBox)
      {
        return (JCheckBox)nodeValue;
      }
      else if (nodeValue instanceof JRadioButton)
      {
        return (JRadioButton)nodeValue;
      }
    }
    catch (Exception x)
    {
      /*
      Ignored; the value is shown as text below.
       */
    }

    // Anything else is shown as a label.
    label.setText(value.toString());
    return label;
  }
}
