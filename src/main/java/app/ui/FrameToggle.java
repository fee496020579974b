/*
 * Toggles a frame between maximized and normal size, and keeps the action's selected flag in step
 * so a bound toggle button or check item shows the current state.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

/** Switches a window between its full-screen size and its normal size. */
class FrameToggle extends AbstractAction {
	private final JFrame frame;

	FrameToggle(JFrame frame) {
		this.frame = frame;
		Messages2.initAction(this, null);
		// Both maximize bits must be set, so a frame maximized in one direction only counts as not
		// maximized.
		putValue(Action.SELECTED_KEY, (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
		frame.setExtendedState(maximized ? Frame.NORMAL : Frame.MAXIMIZED_BOTH);
		putValue(Action.SELECTED_KEY, !maximized);
	}
}
