package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/** Writes the exporter's report, on the screen where its menu was opened. */
class Action2 extends AbstractAction {
    final ReportExporter3 owner;

    Action2(ReportExporter3 owner, SyntheticTagC tag) {
        super(Messages2.get(""));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MouseEvent event = ReportExporter3.getLastMouseEvent(owner);
        ReportExporter3.writeReportWith(owner, event == null ? null : event.getComponent().getGraphicsConfiguration());
    }
}
