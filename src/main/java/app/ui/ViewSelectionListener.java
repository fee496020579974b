/*
 * Forwards each slider change or item event to the view's current panel, setting its page size to
 * the slider's current value.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewSelectionListener implements ChangeListener, ItemListener {
    private final ValueSlider slider;

    final MainWindow2 view;

    ViewSelectionListener(MainWindow2 view, ValueSlider slider) {
        this.view = view;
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
        AbstractViewPanel panel = this.view.currentPanel();
        // Nothing is updated when currentPanel returns null, so events with no panel to show are
        // ignored.
        if (panel != null)
            panel.setPageSize(value);
    }
}
