package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Marks every entry (on) or no entry (off): all items of a checklist window, or the rows of a tree table.
 */
class SetAllAction extends AbstractAction {
	private final Runnable apply;

	SetAllAction(BrowserFrame frame, boolean on) {
		super(Messages2.get(""));
		apply = () -> {
			if (BrowserFrame.isReadOnly(frame))
				return;
			for (Item3 item : BrowserFrame.getModel(frame).getItems())
				item.setChecked(on);
			BrowserFrame.setDirtyFlag(frame, true);
			BrowserFrame.getTree(frame).repaint();
		};
		setEnabled(!BrowserFrame.isReadOnly(frame));
	}

	SetAllAction(TableMouseHandler handler, boolean on) {
		super(Messages2.get(""));
		apply = () -> {
			if (on)
				handler.owner.selectAll();
			else
				handler.owner.deselectAll();
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		apply.run();
	}
}
