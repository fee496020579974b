package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a detail panel's tag field asks for tags and marks the entries of the shown view that
 * carry them.
 */
class TextMouseListener extends MouseAdapter {
    private final DetailPanel2 owner;

    TextMouseListener(DetailPanel2 owner, SyntheticTagC tag) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        AbstractViewPanel panel = owner.currentPanel();
        if (panel == null) {
            return;
        }
        panel.setGraphicsConfig(owner.frame.getGraphicsConfiguration());
        panel.repaintAll();
        if (panel instanceof TreeTablePanel && DetailPanel2.getValueField(owner) != null) {
            DetailPanel2.getValueField(owner).setText(TagList.describe(owner.context, TreeTablePanel.getTagSelection((TreeTablePanel) panel)));
        }
    }
}
