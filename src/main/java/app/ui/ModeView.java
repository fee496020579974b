package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

/** The scenario window in the mode the launcher picks: flat (mode 0) or in tabs per profile (mode 1). */
class ModeView extends MainWindow5 {
	ModeView(Session context, int viewMode, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
		super(context, viewMode, listener, null, title, gc);
	}
}
