package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterMouseAdapter extends MouseAdapter {
    final Session ctx;
    final SettingsPanel owner;
    final GraphicsConfiguration dc;

    FilterMouseAdapter(SettingsPanel w1, Session _ctx, GraphicsConfiguration _dc) {
        owner = w1;
        ctx = _ctx;
        dc  = _dc;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        SelectionDialog4 dlg   = new SelectionDialog4(SettingsPanel.getQueryPanel(owner).getText(), ctx, SettingsPanel.getSelectionSet(owner), SettingsPanel.isReadOnly(owner), dc);
        if (!SettingsPanel.isReadOnly(owner) && dlg.isConfirmed()) {
            SettingsPanel.getSelectionSet(owner).clear();
            SettingsPanel.getSelectionSet(owner).addAll(dlg.getSelected());
        }
        SettingsPanel.getResultPanel(owner).setText(TagSet2.joinNames(ctx, SettingsPanel.getSelectionSet(owner)));
    }
}
