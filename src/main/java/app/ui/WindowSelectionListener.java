/*
 * Forwards each slider change or item event to the owning window's selected tab, setting its page
 * to the slider's current value.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WindowSelectionListener implements ChangeListener, ItemListener {
    private final ValueSlider slider;

    final MainWindow3 owner;

    WindowSelectionListener(MainWindow3 owner, ValueSlider slider) {
        this.owner = owner;
        this.slider = slider;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        notifyChange();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        notifyChange();
    }

    private void notifyChange() {
        int value = this.slider.getValue();
        TabContent panel = MainWindow3.getSelectedView(this.owner);
        // The selected view comes from the tabbed pane's selected component, which is null when no
        // tab is selected; then nothing is updated.
        if (panel != null)
            panel.setPage(value);
    }
}
