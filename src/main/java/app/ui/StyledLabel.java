/*
 * A label whose icon is a 12-pixel check box drawn from the current NodeState. setNodeState stores
 * the state, treating null as N, and repaints; the inner icon reads the state on each paint.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with a check box in front that shows a node's selection state: ticked (Y), empty (N), or
 * partly filled (H).
 */
class StyledLabel extends JLabel {
    private static final int SIZE = 12;

    private NodeState state = NodeState.N;

    StyledLabel() {
        setIcon(new StateIcon());
        setIconTextGap(4);
    }

    void setNodeState(NodeState state) {
        this.state = state == null ? NodeState.N : state;
        repaint();
    }

    NodeState getNodeState() {
        return state;
    }

    private class StateIcon implements Icon {
        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.white);
            // Both the fill and the border use SIZE - 1, so drawRect's outline ends on the last
            // pixel of the 12-pixel icon.
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(Color.darkGray);
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            switch (state) {
            case Y:
                // The tick is two strokes, each drawn twice one pixel apart for thickness. With
                // SIZE 12, relative to x and y, they run from (2,6) to (5,8) to (9,2), then from
                // (2,7) to (5,9) to (9,3).
                g.drawLine(x + 2, y + SIZE / 2, x + SIZE / 2 - 1, y + SIZE - 4);
                g.drawLine(x + SIZE / 2 - 1, y + SIZE - 4, x + SIZE - 3, y + 2);
                g.drawLine(x + 2, y + SIZE / 2 + 1, x + SIZE / 2 - 1, y + SIZE - 3);
                g.drawLine(x + SIZE / 2 - 1, y + SIZE - 3, x + SIZE - 3, y + 3);
                break;
            case H:
                // The partial state is a filled 6-pixel square inset by 3 pixels; the N state
                // draws only the empty box.
                g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
                break;
            default:
                break;
            }
        }
    }
}
