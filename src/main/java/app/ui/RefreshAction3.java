/*
 * Swing action that calls OutlineWindow.refresh on its owner whenever it fires, labeled through
 * Messages2.initAction with a null key.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction3 extends AbstractAction {

	final OutlineWindow owner;

	RefreshAction3(OutlineWindow owner) {
		super();
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		OutlineWindow.refresh(this.owner);
	}
}
