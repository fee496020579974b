/*
 * Exports the device window's tree as delimited text to a file the user picks. actionPerformed
 * asks the device loader for a file, opens a writer and passes it to writeTree, which writes a
 * two-cell header and then either the selected rows or every row after row 0. Each row goes
 * through writeRow, which emits Collapsible labels as plain cells and ProjectNode displays as
 * indented pairs. Results and failures are reported through Dialogs, and the writer is closed in
 * the finally block on every path.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ExportTreeAction extends AbstractAction {

	final DeviceWindow panel;

	/**
	 * Message keys used by position: 0 and 1 are the header cells, 2 the action label, 3 the
	 * feature flag, 4 the success message and 5 the default file-name part.
	 */
	private static final String[] labels;

	static {
		labels = initLabels();
	}

	/**
	 * Fills slots in order through i++, so an entry's index is its position; a seventh entry would
	 * need the array size raised from 6.
	 */
	static String[] initLabels() {
		String[] labels = new String[6];
		int i = 0;

		labels[i++] = "";
		labels[i++] = "";

		labels[i++] = "";
		labels[i++] = "";
		labels[i++] = "";
		labels[i++] = "";

		return labels;
	}

	ExportTreeAction(DeviceWindow treePanel) {
		panel = treePanel;
		Messages2.bindLabel(this, labels[2]);
		// The action is usable only while the feature flag named by labels[3] is on.
		setEnabled(FeatureFlags.isEnabled(labels[3]));
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		PrintWriter out = null;
		try {
			String path[] = { labels[5] };
			String fileName = CsvWriter2.join(path);
			File chosenFile = panel.getDevice().getLoader()
					.chooseFile(panel.getDevice(), fileName, panel.getFrame().getGraphicsConfiguration());
			// A null file means no file was chosen, so nothing is created or written.
			if (chosenFile == null){
				return;
			}

			out = new PrintWriter(new FileWriter(chosenFile));

			writeTree(out);

			Dialogs.showInfo(
					panel.getDevice(),
					Messages2.getText(labels[4]),
					chosenFile.getAbsolutePath());
		} catch (IOException ex) {
			Dialogs.showException(
					panel.getDevice(),
					panel.getFilePath(),
					ex);
		} catch (Exception ex) {
			Dialogs.showError(panel.getFilePath(), ex);
		} finally {
			// out is still null when no file was chosen or the writer failed to open.
			if (out != null){
				out.close();
			}
		}
	}

	private void writeTree(PrintWriter out) {

		CsvWriter2 csv = new CsvWriter2(out, panel.getDevice());

		csv.appendString(Messages2.getText(labels[1]));
		csv.appendString(Messages2.getText(labels[0]));
		csv.flush();

		// export selected rows if any
		int[] rows = panel.getTree().getSelectionRows();
		// A selection made only of nodes that are neither Collapsible nor ProjectNode counts as
		// empty, so the whole tree is exported instead.
		boolean something = hasExportableRows(rows);

		if (something) {
			writeRows(rows, csv);
		} else {
			writeAllRows(csv);
		}
	}

	private boolean hasExportableRows(int[] rows) {
		boolean something = false;
		if (rows != null && rows.length != 0) {

			for (int row : rows) {
				TreePath path = panel.getTree().getPathForRow(row);
				if (path != null) {
					Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent())
							.getUserObject();
					if ((userObject instanceof Collapsible) || (userObject instanceof ProjectNode)) {
						something = true;
						break;
					}
				}
			}
		}
		return something;
	}

	private void writeRows(int[] rows, CsvWriter2 csv) {
		for (int row : rows) {
			writeRow(row, csv);
		}
	}

	private void writeAllRows(CsvWriter2 csv) {
		int count = panel.getTree().getRowCount();

		// Starts at 1, so row 0 is never written.
		for (int i = 1; i < count; i++) {
			writeRow(i, csv);
		}
	}

	private void writeRow(int row, CsvWriter2 csv) {
		TreePath treePath = panel.getTree().getPathForRow(row);
		if (treePath == null) {
			return;
		}

		DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) treePath
				.getLastPathComponent();

		// Path depth counts the root, so a ProjectNode four components deep is written with indent
		// 4 - 3 = 1.
		int level = treePath.getPathCount();
		Object nodeObj = tnode.getUserObject();

		if (nodeObj instanceof Collapsible) {
			csv.appendString(((Collapsible) nodeObj).getLabel());
		} else if (nodeObj instanceof ProjectNode) {
			// Each ProjectNode starts a new block; nodes of any other type write nothing, but the
			// writer is still flushed.
			csv.endBlock();
			csv.appendPair(level - 3, ((ProjectNode) nodeObj).getLongDisplay());
		}

		csv.flush();
	}
}
