package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

/** The scenario window over all the project's cells, flat (mode 0) or in tabs per profile (mode 1). */
class VariantView extends MainWindow5 {
	VariantView(Session context, int viewMode, IndexCallback listener, JFrame owner, String title, GraphicsConfiguration gc) {
		super(context, viewMode, listener, null, title, gc);
	}
}
