/*
 * Supplies one row's label, value and action components, which InfoDialog places side by side in
 * its three column panels.
 */
package app.ui;

import javax.swing.JComponent;

interface InfoSection {

	public JComponent getLabel();

	public JComponent getValue();

	public JComponent getAction();

	public void apply();

}
