/*
 * Shows a frame whose content view receives the session, a view cache seeded with the root
 * evaluator under its own key, and the column names. show builds and packs the frame and pushes it
 * onto the session's window stack. onClose and onApply report 0 or 1 to the optional callback and
 * then pop the window. The static helpers expose private members and the close and apply steps to
 * other classes in the package.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class DialogWindow {
	private final Session context;
	private final RuleEvaluator rootNode;
	/**
	 * Keyed by each evaluator's group key; it starts with only the root entry.
	 */
	private Map<Group, RuleEvaluator> viewCache;
	private final ColumnNames project;
	private final IndexCallback listener;
	private final String title;
	private boolean closing;
	private JFrame frame;


	DialogWindow(Session context, RuleEvaluator rootNode, ColumnNames project, IndexCallback listener) {
		this.context = context;
		this.rootNode = rootNode;
		this.viewCache = new HashMap<>();
		this.viewCache.put(rootNode.getKey(), rootNode);
		this.project = project;
		this.listener = listener;
		this.title = this.project.toString();
	}

	public void show(GraphicsConfiguration gc) {
		this.frame = Messages2.createFrame(this.project.toString(), gc);
		// Closing the window does nothing by itself, so the added close listener decides what
		// happens.
		this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.frame.addWindowListener(new DialogCloseListener(this));
		DialogContent view = new DialogContent(this.context, this.viewCache, this.project);
		this.frame.getContentPane().add(view);
		this.frame.pack();
		WindowNavigator.push(this.context, this.frame);
	}

	private boolean isClosing() {
		return this.closing;
	}

	private void onClose() {
		if (this.listener != null) {
			this.listener.onIndex(0);
		}

		WindowNavigator.pop(this.context);
	}

	private void onApply() {
		if (this.listener != null) {
			this.listener.onIndex(1);
		}

		WindowNavigator.pop(this.context);
	}

	static boolean closingOf(DialogWindow p) {
		return p.isClosing();
	}

	static void applyFrom(DialogWindow p) {
		p.onApply();
	}

	static String getTitleOf(DialogWindow p) {
		return p.title;
	}

	static JFrame getFrameOf(DialogWindow p) {
		return p.frame;
	}

	static void closeFrom(DialogWindow p) {
		p.onClose();
	}
}
